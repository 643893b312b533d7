package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a meeting link, e.g.
 * hstmeeting://meeting?type=guest&amp;roomId=1001&amp;userName=Tom&amp;roomPwd=111&amp;server=127.0.0.1:1089
 * or type=account with userName and userPwd (keyUmd5Pwd=1 when userPwd is an MD5 digest).
 * server lists private meeting servers "address:port" separated by ';'; without it the link is
 * for the public cloud. An account link without roomId only logs in.
 */
public class HstLinkParser {
    private static final String TYPE_ACCOUNT = "account";
    private static final String TYPE_GUEST = "guest";
    private static final String DEFAULT_PORT = "1089";

    private String loginType;
    private long roomId = -1;
    private String userName;
    private String userPassword;
    private String roomPassword;
    private int keyUmd5Pwd = 0;
    private final List<ServerParam> servers = new ArrayList<>();

    /**
     * @return false when the link is not a meeting link or lacks what its type needs
     */
    public boolean parseUri(Uri uri) {
        // An opaque URI such as "mailto:x" has no query, and Android's Uri throws when asked for a
        // query parameter on one.
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        loginType = uri.getQueryParameter("type");
        userName = uri.getQueryParameter("userName");
        userPassword = uri.getQueryParameter("userPwd");
        roomPassword = uri.getQueryParameter("roomPwd");
        try {
            String room = uri.getQueryParameter("roomId");
            // A non-numeric roomId or keyUmd5Pwd rejects the whole link.
            roomId = TextUtils.isEmpty(room) ? -1 : Long.parseLong(room.trim());
            String umd5 = uri.getQueryParameter("keyUmd5Pwd");
            keyUmd5Pwd = TextUtils.isEmpty(umd5) ? 0 : Integer.parseInt(umd5.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // Cleared so a parser reused for another link keeps no old servers.
        servers.clear();
        String server = uri.getQueryParameter("server");
        if (!TextUtils.isEmpty(server)) {
            for (String item : server.split(";")) {
                item = item.trim();
                if (item.isEmpty()) {
                    continue;
                }
                int colon = item.lastIndexOf(':');
                if (colon > 0) {
                    servers.add(new ServerParam(item.substring(0, colon), item.substring(colon + 1)));
                } else {
                    servers.add(new ServerParam(item, DEFAULT_PORT));
                }
            }
        }
        // An account link needs a name and password; roomId is optional.
        if (isAccountLogin()) {
            return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword);
        }
        if (isGuestLogin()) {
            return roomId > 0 && !TextUtils.isEmpty(userName);
        }
        // Any other type, or no type at all, is not a meeting link.
        return false;
    }

    public List<ServerParam> getServers() {
        // The live list, refilled on every parse.
        return servers;
    }

    public boolean isPrivateServer() {
        return !servers.isEmpty();
    }

    /**
     * The room to enter, -1 when the link names none.
     */
    public long getRoomId() {
        return roomId;
    }

    /**
     * Account name for an account link, nickname for a guest link.
     */
    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Room password from the link, null when it has none.
     */
    public String getRoomPassword() {
        return roomPassword;
    }

    public boolean isAccountLogin() {
        return TYPE_ACCOUNT.equals(loginType);
    }

    public boolean isGuestLogin() {
        return TYPE_GUEST.equals(loginType);
    }

    public int getKeyUmd5Pwd() {
        return keyUmd5Pwd;
    }
}
