package com.drabefen.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app's HTTP servers: the entrance config and config centre (service addresses,
 * net config, local features), the update centre, the account server (OAuth token with password,
 * refresh and QQ/WeChat grants, current user, binding, room info and room creation, PaaS
 * authorisation), WeChat's token server (codes from authorizeWeChat) and the company contact server
 * (departments, users, groups, instant meetings).
 * It answers from stubs/data (accounts.json, config.json, update.json, rooms.json, contacts.json,
 * groups.json) on 127.0.0.1, only on the paths the app calls. Tokens live as long as the server.
 */
public final class StubHttpServer {

    /** The port the app's settings (assets net config, entrance address) point at. */
    public static final int DEFAULT_PORT = 18080;

    private static final Gson GSON = new Gson();
    private static final int ROOM_NOT_EXIST = 20401;
    private static final int NO_DATA = 20822;
    private static final int NEED_PAYMENT = 20820;

    private static HttpServer server;
    private static String base;
    private static boolean instantMeetingPaid = false;
    private static boolean paasAuthFailing = false;
    /** The update centre's latest release when a test sets one, else update.json's. */
    private static String latestVersion;
    private static Boolean latestOptional;

    private static final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();
    /** "type:openId" of a third-party identity to the user id it is bound to. */
    private static final Map<String, Long> bindings = new ConcurrentHashMap<>();
    /** WeChat's authorisation codes, as its app hands them to this app, to the WeChat identity (open id). */
    private static final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(9000);
    private static JsonArray groups;
    private static final List<JsonObject> createdRooms = new ArrayList<>();

    private StubHttpServer() {
    }

    /** Starts the replacement on 127.0.0.1:port; a second call while it runs does nothing. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        base = "http://127.0.0.1:" + port;
        groups = data("groups.json").getAsJsonObject().getAsJsonArray("groups");
        for (JsonElement e : data("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has("bindings")) {
                for (JsonElement b : account.getAsJsonArray("bindings")) {
                    JsonObject binding = b.getAsJsonObject();
                    bindings.put(binding.get("type").getAsString() + ":" + binding.get("openId").getAsString(),
                            account.get("userId").getAsLong());
                }
            }
        }
        server.createContext("/", StubHttpServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        accessTokens.clear();
        refreshTokens.clear();
        bindings.clear();
        weChatCodes.clear();
        createdRooms.clear();
        instantMeetingPaid = false;
        paasAuthFailing = false;
        latestVersion = null;
        latestOptional = null;
    }

    /** The update centre offers this release (instead of update.json's version) until the server stops. */
    public static void setLatestRelease(String version, boolean optionalUpdate) {
        latestVersion = version;
        latestOptional = optionalUpdate;
    }

    /** The rooms created through the replacement, as the meeting servers (engine stand-in) hold them too. */
    public static List<JsonObject> createdRooms() {
        synchronized (createdRooms) {
            return new ArrayList<>(createdRooms);
        }
    }

    /** The user lets the app sign in with WeChat as openId; returns the code WeChat's app hands the app. */
    public static String authorizeWeChat(String openId) {
        String code = UUID.randomUUID().toString();
        weChatCodes.put(code, openId);
        return code;
    }

    /** Whether the company has bought instant meetings (calls); unpaid unless a test says so. */
    public static void setInstantMeetingPaid(boolean paid) {
        instantMeetingPaid = paid;
    }

    /** The PaaS authorisation answers with a server error body (no result) until the server stops. */
    public static void setPaasAuthFailing(boolean failing) {
        paasAuthFailing = failing;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        params.putAll(body(ex));
        try {
            if (path.equals("/conf/v1/entrance")) {
                JsonObject entrance = config().getAsJsonObject("entrance");
                // an old private server has no config centre: the entrance does not know it
                if (entrance.has("oldPrivateServers")
                        && entrance.getAsJsonArray("oldPrivateServers").contains(new com.google.gson.JsonPrimitive(
                        params.getOrDefault("server", "")))) {
                    send(ex, 404, resCode(404));
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("server", entrance.get("server").getAsString());
                answer.addProperty("address", base);
                send(ex, 200, answer);
            } else if (path.equals("/conf/v1/addresses")) {
                send(ex, 200, addresses());
            } else if (path.equals("/conf/v1/features/net")) {
                send(ex, 200, netConfig());
            } else if (path.equals("/conf/v1/features/local")) {
                send(ex, 200, localConfig(params));
            } else if (path.equals("/checkUpdate")) {
                send(ex, 200, checkUpdate(params));
            } else if (path.startsWith("/download/")) {
                sendFile(ex, path.substring("/download/".length()));
            } else if (path.equals("/audioEcho")) {
                send(ex, 200, resCode(1));
            } else if (path.equals("/oauth2/token")) {
                token(ex, params);
            } else if (path.equals("/sns/oauth2/access_token")) {
                send(ex, 200, weChatToken(params));
            } else if (path.equals("/paas/auth/anonymous")) {
                send(ex, 200, paasAuthFailing ? resCode(500) : paasAuth());
            } else if (path.matches("/rooms/\\d+") && method.equals("GET")) {
                send(ex, 200, roomInfo(Long.parseLong(path.substring("/rooms/".length()))));
            } else {
                JsonObject user = bearerUser(ex);
                if (user == null) {
                    send(ex, 401, oauthError("invalid_token", "Invalid access token"));
                    return;
                }
                userRequest(ex, method, path, params, user);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, resCode(500));
        }
    }

    /** WeChat's token server: a code it issued, once, for the identity's access token and open id. */
    private static JsonObject weChatToken(Map<String, String> params) {
        // Unlike WeChat's token endpoint, this one ignores the appid, secret and grant_type
        // parameters and checks only the code. Removing the code from weChatCodes makes each code
        // work once, so a second exchange with the same code gets errcode 40029.
        String openId = weChatCodes.remove(params.getOrDefault("code", ""));
        JsonObject answer = new JsonObject();
        if (openId == null) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer;
        }
        // The returned access and refresh tokens are fresh UUIDs that nothing stores. WeChat
        // accepts its access token at endpoints such as /sns/userinfo, but no path here does.
        answer.addProperty("access_token", UUID.randomUUID().toString());
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("openid", openId);
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    /** Requests that need a logged-in user. */
    private static void userRequest(HttpExchange ex, String method, String path, Map<String, String> params,
                                    JsonObject user) throws IOException {
        long userId = user.get("userId").getAsLong();
        if (path.equals("/users/current")) {
            JsonObject answer = resCode(1);
            answer.add("userInfo", userInfo(user));
            send(ex, 200, answer);
        } else if (path.matches("/users/\\d+/bindings") && method.equals("POST")) {
            String type = params.get("type");
            String openId = params.get("openId");
            if (openId == null || openId.isEmpty() || !path.equals("/users/" + userId + "/bindings")) {
                send(ex, 400, resCode(400));
                return;
            }
            bindings.put(type + ":" + openId, userId);
            send(ex, 200, resCode(1));
        } else if (path.equals("/rooms") && method.equals("POST")) {
            JsonObject room = new JsonObject();
            long roomId = nextId.incrementAndGet();
            room.addProperty("roomId", roomId);
            room.addProperty("name", params.get("name"));
            room.addProperty("password", params.getOrDefault("password", ""));
            // the creator is the new room's chair
            JsonObject chair = new JsonObject();
            chair.addProperty("userId", userId);
            chair.addProperty("nickname", user.get("userName").getAsString());
            chair.addProperty("right", 3);
            JsonArray members = new JsonArray();
            members.add(chair);
            room.add("members", members);
            synchronized (createdRooms) {
                createdRooms.add(room);
            }
            JsonObject result = new JsonObject();
            result.addProperty("roomId", roomId);
            send(ex, 200, codeResult(1, result));
        } else if (path.equals("/paas/auth")) {
            send(ex, 200, paasAuthFailing ? resCode(500) : paasAuth());
        } else if (path.equals("/company/departments")) {
            send(ex, 200, codeResult(1, data("contacts.json").getAsJsonObject().get("departments")));
        } else if (path.equals("/company/users")) {
            send(ex, 200, companyUsers(user, params));
        } else if (path.equals("/groups") && method.equals("GET")) {
            send(ex, 200, groups(userId, params.get("type")));
        } else if (path.equals("/groups") && method.equals("POST")) {
            send(ex, 200, createGroup(userId, params));
        } else if (path.matches("/groups/\\d+") && method.equals("DELETE")) {
            long id = Long.parseLong(path.substring("/groups/".length()));
            boolean removed = removeGroup(userId, id);
            send(ex, removed ? 200 : 404, resCode(removed ? 1 : 404));
        } else if (path.matches("/groups/\\d+/users")) {
            send(ex, 200, groupUsers(userId, Long.parseLong(path.split("/")[2])));
        } else if (path.equals("/instantMeetings") && method.equals("POST")) {
            if (!instantMeetingPaid) {
                send(ex, 200, codeResult(NEED_PAYMENT, null));
                return;
            }
            // the instant meeting is a room on the meeting servers: the caller chairs, the called attend
            long roomId = nextId.incrementAndGet();
            JsonObject room = new JsonObject();
            room.addProperty("roomId", roomId);
            room.addProperty("name", params.getOrDefault("name", ""));
            room.addProperty("password", "");
            JsonArray members = new JsonArray();
            JsonObject chair = new JsonObject();
            chair.addProperty("userId", userId);
            chair.addProperty("nickname", user.get("userName").getAsString());
            chair.addProperty("right", 3);
            members.add(chair);
            for (JsonElement id : JsonParser.parseString(params.getOrDefault("userIds", "[]")).getAsJsonArray()) {
                JsonObject called = accountById(id.getAsLong());
                if (called != null) {
                    JsonObject member = new JsonObject();
                    member.addProperty("userId", id.getAsLong());
                    member.addProperty("nickname", called.get("userName").getAsString());
                    member.addProperty("right", 2);
                    members.add(member);
                }
            }
            room.add("members", members);
            synchronized (createdRooms) {
                createdRooms.add(room);
            }
            JsonObject result = new JsonObject();
            result.addProperty("inviteCode", String.valueOf(roomId));
            send(ex, 200, codeResult(1, result));
        } else {
            send(ex, 404, resCode(404));
        }
    }

    // ---- account server ----

    /** OAuth token endpoint: a refused grant answers 400 with error and error_description. */
    private static void token(HttpExchange ex, Map<String, String> params) throws IOException {
        if (!clientAllowed(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, oauthError("invalid_client", "Bad client credentials"));
            return;
        }
        String grant = params.getOrDefault("grant_type", "");
        JsonObject account = null;
        switch (grant) {
            case "password": {
                JsonObject candidate = account(params.get("username"));
                String given = params.get("password");
                if (candidate != null && given != null) {
                    String password = candidate.get("password").getAsString();
                    boolean md5 = "1".equals(params.get("key_umd5_pwd"));
                    if (md5 ? md5(password).equalsIgnoreCase(given) : password.equals(given)) {
                        account = candidate;
                    }
                }
                if (account == null) {
                    send(ex, 400, oauthError("invalid_grant", "Bad credentials"));
                    return;
                }
                break;
            }
            case "refresh_token": {
                Long userId = refreshTokens.get(params.getOrDefault("refresh_token", ""));
                account = userId == null ? null : accountById(userId);
                if (account == null) {
                    send(ex, 400, oauthError("invalid_grant", "Invalid refresh token"));
                    return;
                }
                break;
            }
            case "third_party_qq":
            case "third_party_wx": {
                String type = grant.equals("third_party_qq") ? "4" : "3";
                Long userId = bindings.get(type + ":" + params.getOrDefault("open_id", ""));
                account = userId == null ? null : accountById(userId);
                if (account == null) {
                    send(ex, 400, oauthError("invalid_grant", "No account is bound to this identity"));
                    return;
                }
                break;
            }
            default:
                send(ex, 400, oauthError("unsupported_grant_type", "Unsupported grant type: " + grant));
                return;
        }
        long userId = account.get("userId").getAsLong();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("scope", "all");
        send(ex, 200, answer);
    }

    private static boolean clientAllowed(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        for (JsonElement e : data("accounts.json").getAsJsonObject().getAsJsonArray("clients")) {
            JsonObject client = e.getAsJsonObject();
            if (pair.equals(client.get("id").getAsString() + ":" + client.get("secret").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject bearerUser(HttpExchange ex) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Long userId = accessTokens.get(authorization.substring(7).trim());
        return userId == null ? null : accountById(userId);
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", account.get("userId").getAsString());
        info.addProperty("userName", account.get("userName").getAsString());
        info.addProperty("displayName", account.get("displayName").getAsString());
        info.addProperty("companyId", account.get("companyId").getAsInt());
        info.addProperty("userLevel", account.get("userLevel").getAsInt());
        return info;
    }

    private static JsonObject roomInfo(long roomId) {
        JsonObject room = room(roomId);
        if (room == null) {
            JsonObject answer = resCode(ROOM_NOT_EXIST);
            answer.addProperty("resMessage", "room not exist");
            return answer;
        }
        JsonObject info = new JsonObject();
        info.addProperty("roomId", roomId);
        info.addProperty("roomName", room.get("name").getAsString());
        info.addProperty("hasPassword", room.has("password") && !room.get("password").getAsString().isEmpty());
        JsonObject answer = resCode(1);
        answer.add("roomInfo", info);
        return answer;
    }

    private static JsonObject paasAuth() {
        JsonObject paas = config().getAsJsonObject("paas");
        JsonObject result = new JsonObject();
        result.addProperty("appId", paas.get("appId").getAsString());
        result.addProperty("token", UUID.randomUUID().toString());
        JsonObject exclusion = new JsonObject();
        exclusion.addProperty("terminalAndroid", paas.get("terminalAndroid").getAsInt());
        result.add("exclusionGroup", exclusion);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    // ---- config centre and update centre ----

    private static JsonObject addresses() {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : config().getAsJsonObject("addresses").entrySet()) {
            JsonObject address = new JsonObject();
            address.addProperty("url", e.getValue().getAsString().replace("${base}", base));
            JsonArray list = new JsonArray();
            list.add(address);
            JsonObject item = new JsonObject();
            item.addProperty("type", e.getKey());
            item.add("addresses", list);
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject netConfig() {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : config().getAsJsonObject("net").entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", e.getKey());
            item.addProperty("value", e.getValue().getAsString());
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject localConfig(Map<String, String> params) {
        JsonObject local = config().getAsJsonObject("local");
        int version = local.get("featureVersion").getAsInt();
        int known = parseInt(params.get("featureVersion"), 0);
        JsonObject result = new JsonObject();
        result.addProperty("latest", known >= version);
        result.addProperty("featureVersion", version);
        if (known < version) {
            result.add("features", local.get("features"));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject checkUpdate(Map<String, String> params) {
        JsonObject update = data("update.json").getAsJsonObject();
        String latest = latestVersion != null ? latestVersion : update.get("version").getAsString();
        boolean newer = compareVersions(latest, params.getOrDefault("curversion", "")) > 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("hasNewVersion", newer);
        if (newer) {
            answer.addProperty("newVersion", latest);
            answer.addProperty("updateUrl", update.get("url").getAsString().replace("${base}", base));
            answer.addProperty("title", update.get("title").getAsString());
            answer.addProperty("desc", update.get("desc").getAsString());
            answer.addProperty("optionalUpdate",
                    latestOptional != null ? latestOptional : update.get("optionalUpdate").getAsBoolean());
        }
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i], 0) : 0;
            int q = i < y.length ? parseInt(y[i], 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    // ---- company contacts ----

    private static JsonObject companyUsers(JsonObject user, Map<String, String> params) {
        List<JsonObject> colleagues = new ArrayList<>();
        for (JsonElement e : data("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("companyId").getAsInt() == user.get("companyId").getAsInt()) {
                colleagues.add(contact(e.getAsJsonObject()));
            }
        }
        if (colleagues.isEmpty()) {
            return codeResult(NO_DATA, null);
        }
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), 200));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(colleagues.size(), page * pageSize); i++) {
            items.add(colleagues.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentPage", page);
        result.addProperty("totalRowsAmount", colleagues.size());
        result.add("items", items);
        return codeResult(1, result);
    }

    private static JsonObject contact(JsonObject account) {
        JsonObject contact = new JsonObject();
        contact.addProperty("userId", account.get("userId").getAsLong());
        contact.addProperty("userName", account.get("userName").getAsString());
        contact.addProperty("displayName", account.get("displayName").getAsString());
        contact.addProperty("depId", account.get("depId").getAsInt());
        contact.addProperty("mobile", account.get("mobile").getAsString());
        contact.addProperty("email", account.get("email").getAsString());
        return contact;
    }

    private static synchronized JsonObject groups(long userId, String type) {
        JsonArray result = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("ownerId").getAsLong() == userId
                    && (type == null || type.equals(group.get("type").getAsString()))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", group.get("id").getAsLong());
                item.addProperty("name", group.get("name").getAsString());
                item.addProperty("type", group.get("type").getAsString());
                result.add(item);
            }
        }
        JsonObject answer = codeResult(1, null);
        answer.add("result", result);
        return answer;
    }

    private static synchronized JsonObject groupUsers(long userId, long groupId) {
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("id").getAsLong() == groupId && group.get("ownerId").getAsLong() == userId) {
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("userIds")) {
                    JsonObject account = accountById(id.getAsLong());
                    if (account != null) {
                        members.add(contact(account));
                    }
                }
                if (members.size() == 0) {
                    return codeResult(NO_DATA, null);
                }
                JsonObject answer = codeResult(1, null);
                answer.add("result", members);
                return answer;
            }
        }
        return codeResult(NO_DATA, null);
    }

    private static synchronized JsonObject createGroup(long userId, Map<String, String> params) {
        JsonObject group = new JsonObject();
        long id = nextId.incrementAndGet();
        group.addProperty("id", id);
        group.addProperty("name", params.getOrDefault("name", ""));
        group.addProperty("type", params.getOrDefault("type", "Group"));
        group.addProperty("ownerId", userId);
        JsonArray ids = new JsonArray();
        for (String s : params.getOrDefault("userIds", "").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(Long.parseLong(s.trim()));
            }
        }
        group.add("userIds", ids);
        groups.add(group);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return codeResult(1, result);
    }

    private static synchronized boolean removeGroup(long userId, long groupId) {
        for (int i = 0; i < groups.size(); i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            if (group.get("id").getAsLong() == groupId && group.get("ownerId").getAsLong() == userId) {
                groups.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- data ----

    private static JsonObject account(String userName) {
        if (userName == null) {
            return null;
        }
        for (JsonElement e : data("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            if (userName.equals(e.getAsJsonObject().get("userName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject accountById(long userId) {
        for (JsonElement e : data("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject room(long roomId) {
        JsonElement rooms = data("rooms.json");
        if (rooms.isJsonObject()) {
            rooms = rooms.getAsJsonObject().get("rooms");
        }
        for (JsonElement e : rooms.getAsJsonArray()) {
            if (e.getAsJsonObject().get("roomId").getAsLong() == roomId) {
                return e.getAsJsonObject();
            }
        }
        synchronized (createdRooms) {
            for (JsonObject room : createdRooms) {
                if (room.get("roomId").getAsLong() == roomId) {
                    return room;
                }
            }
        }
        return null;
    }

    private static JsonObject config() {
        return data("config.json").getAsJsonObject();
    }

    /** A stubs/data file, from the test classpath (data/) or from the source tree. */
    private static JsonElement data(String name) {
        try (InputStream in = StubHttpServer.class.getClassLoader().getResourceAsStream("data/" + name)) {
            byte[] bytes;
            if (in != null) {
                bytes = readAll(in);
            } else {
                bytes = Files.readAllBytes(new File("stubs/data/" + name).toPath());
            }
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubs/data/" + name, e);
        }
    }

    // ---- HTTP plumbing ----

    /** A release file of stubs/data/download/, or 404. */
    private static void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        try (InputStream in = StubHttpServer.class.getClassLoader().getResourceAsStream("data/download/" + name)) {
            if (in != null) {
                bytes = readAll(in);
            }
        }
        File file = new File("stubs/data/download/" + name);
        if (bytes == null && !name.contains("..") && file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        }
        if (bytes == null) {
            send(ex, 404, resCode(404));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject resCode(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resCode", code);
        return answer;
    }

    private static JsonObject codeResult(int code, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Form or JSON request body as flat parameters. */
    private static Map<String, String> body(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        Map<String, String> params = new HashMap<>();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return params;
        }
        return query(text);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
