package com.drabefen.stubs.engine;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.stubs.server.StubHttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native meeting engine and the meeting server behind it: the state the shadows
 * in this package share (login parameters, the room being entered or in, its users) and the server's
 * data, read from stubs/data (rooms.json: [{roomId, name, password, members: [{userId, nickname,
 * right}]}], optional client_update.json: {version, url, force}). Answers go to the app on the main
 * looper, as the engine's message pump would deliver them.
 */
public final class Engine {

    /** The code the app shows for a room that does not exist. */
    public static final int ROOM_NOT_EXIST = 8450;

    /** A room as the server holds it. */
    public static class Room {
        public long roomId;
        public String name;
        public String password;
        public List<Member> members = new ArrayList<>();
    }

    /** A user of a room in the server's data; right is 1 listener, 2 attender, 3 chair. */
    public static class Member {
        public long userId;
        public String nickname;
        public int right;
    }

    /** An update offered by a private server. */
    public static class Update {
        public String version;
        public String url;
        public boolean force;
    }

    static Update offered;
    static LoginParam loginCache;
    static LoginParam loginSaved;
    static long currentRoomId;
    static Room room;
    static RoomUserInfo localUser;
    static final Map<Long, RoomUserInfo> users = new LinkedHashMap<>();
    private static int handles;
    private static long nextLocalId = 900001;

    private Engine() {
    }

    static {
        reset();
    }

    /** Back to a fresh install: nothing saved, no room. */
    public static void reset() {
        loginCache = new LoginParam();
        loginSaved = new LoginParam();
        // Nothing to resume on a fresh install.
        loginSaved.exitNormalOnMeetingRoom = true;
        loginCache.exitNormalOnMeetingRoom = true;
        currentRoomId = 0;
        offered = null;
        room = null;
        localUser = null;
        users.clear();
    }

    static int newHandle() {
        return ++handles;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The room with this id in rooms.json, or null. */
    static Room findRoom(long roomId) {
        for (Room r : rooms()) {
            if (r.roomId == roomId) {
                return r;
            }
        }
        return null;
    }

    static List<Room> rooms() {
        String json = read("rooms.json");
        if (json == null) {
            return new ArrayList<>();
        }
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonObject() && e.getAsJsonObject().has("rooms")) {
            e = e.getAsJsonObject().get("rooms");
        }
        List<Room> rooms = new ArrayList<>(Arrays.asList(new Gson().fromJson(e, Room[].class)));
        // rooms created over HTTP are on the same meeting servers
        for (JsonObject created : StubHttpServer.createdRooms()) {
            rooms.add(new Gson().fromJson(created, Room.class));
        }
        return rooms;
    }

    /** The private server offers this update (instead of client_update.json's) until the next test. */
    public static void offerUpdate(String version, String url, boolean force) {
        offered = new Update();
        offered.version = version;
        offered.url = url;
        offered.force = force;
    }

    static Update update() {
        if (offered != null) {
            return offered;
        }
        String json = read("client_update.json");
        return json == null ? null : new Gson().fromJson(json, Update.class);
    }

    private static String read(String name) {
        try (InputStream in = Engine.class.getClassLoader().getResourceAsStream("data/" + name)) {
            if (in != null) {
                StringBuilder sb = new StringBuilder();
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                char[] buf = new char[4096];
                for (int n; (n = reader.read(buf)) > 0; ) {
                    sb.append(buf, 0, n);
                }
                return sb.toString();
            }
            File f = new File("stubs/data/" + name);
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/data/" + name, e);
        }
    }

    /**
     * The local user, made when the server first sees the login: the room member with the login's
     * name if there is one, otherwise a new attender.
     */
    static RoomUserInfo local() {
        if (localUser == null) {
            String name = loginCache.lastNickName;
            if (name == null || name.isEmpty()) {
                name = loginCache.lastUserName;
            }
            Room r = findRoom(loginCache.loginRoomID != 0 ? loginCache.loginRoomID : currentRoomId);
            Member me = null;
            if (r != null && name != null) {
                for (Member m : r.members) {
                    if (name.equals(m.nickname)) {
                        me = m;
                    }
                }
            }
            localUser = me != null ? user(me.userId, me.nickname, me.right) : user(nextLocalId++, name, 2);
            localUser.userName = loginCache.lastUserName;
            // The local user starts with camera and microphone closed.
            localUser.videoState = 0;
            localUser.audioState = 0;
        }
        return localUser;
    }

    /** Enters the room: the local user and the room's other members are in it. */
    static void enter(Room r) {
        room = r;
        currentRoomId = r.roomId;
        users.clear();
        RoomUserInfo me = local();
        users.put(me.userId, me);
        for (Member m : r.members) {
            if (m.userId != me.userId) {
                RoomUserInfo u = user(m.userId, m.nickname, m.right);
                // Other members are in with their camera open; the chair also speaks.
                u.videoState = 2;
                u.audioState = (byte) (m.right == 3 ? 2 : 0);
                users.put(u.userId, u);
            }
        }
    }

    static void leave() {
        room = null;
        users.clear();
        localUser = null;
    }

    static boolean inMeeting() {
        return room != null;
    }

    private static RoomUserInfo user(long id, String nickname, int right) {
        RoomUserInfo u = new RoomUserInfo();
        u.userId = id;
        u.nickName = nickname;
        u.userName = nickname;
        u.userRight = (byte) right;
        u.enableOnlineInvitation = true;
        VideoChannel camera = new VideoChannel();
        camera.id = 0;
        camera.name = "Camera";
        u.vclmgr.getChannelList().add(camera);
        return u;
    }

    static LoginParam copy(LoginParam p) {
        LoginParam c = new LoginParam();
        c.loginRoomID = p.loginRoomID;
        c.userPassword = p.userPassword;
        c.lastUserName = p.lastUserName;
        c.lastNickName = p.lastNickName;
        c.roomPassword = p.roomPassword;
        c.lastServerAddr = p.lastServerAddr;
        c.loginWithUnRegister = p.loginWithUnRegister;
        c.saveUserPassword = p.saveUserPassword;
        c.exitNormalOnMeetingRoom = p.exitNormalOnMeetingRoom;
        c.userLoginType = p.userLoginType;
        return c;
    }
}
