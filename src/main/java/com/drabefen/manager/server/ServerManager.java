/*
 * Keeps the meeting server choice in the private server_manager preferences. It stores the current
 * address and port, a flag for a user-set server, and a saved list kept as one string of
 * address:port items joined by ';', newest first. setCurServer also copies address:port into the
 * engine's cached login parameters, and saveServerToGlobalAndLocal then asks the engine to save
 * that cache. isCurFMServer compares the current address:port with the default one and with the
 * public addresses from ServerConfig.
 */
package com.drabefen.manager.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议服务器管理：当前服务器（同步到引擎登录参数的 lastServerAddr，格式 "地址:端口"）、
 * 用户保存的服务器列表、是否使用用户设置的服务器，以及当前是否为公有云（FM）服务器。
 * 默认 FM 服务器为 R.string.default_ip 的 1089 端口；经配置中心确认的公有云地址记在 ServerConfig 中。
 */
public final class ServerManager {
    private static final String TAG = "ServerManager";

    private static final String PREFERENCE_NAME = "server_manager";
    private static final String KEY_CUR_ADDRESS = "cur_server_address";
    private static final String KEY_CUR_PORT = "cur_server_port";
    private static final String KEY_SAVED_SERVERS = "saved_servers";
    private static final String KEY_USER_SET_SERVER = "user_set_server";

    private static final String DEFAULT_FM_PORT = "1089";
    private static final String SERVER_SEPARATOR = ";";

    private static final ServerManager INSTANCE = new ServerManager();

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * 当前服务器是否为公有云：默认 FM 服务器，或已由配置中心确认为公有云的地址。
     */
    public boolean isCurFMServer() {
        String current = getCurServerAddress();
        // The match is an exact string match on address:port, so the default address on another
        // port does not count as the default server.
        if (current.equals(toServerAddress(getDefaultFmAddress(), DEFAULT_FM_PORT))) {
            return true;
        }
        List<String> publicServers = ServerConfig.getAddressList(ServerConfig.PUBLIC_CLOUD_SERVER);
        // A null list from ServerConfig counts as no public server.
        return publicServers != null && publicServers.contains(current);
    }

    /**
     * 设置当前服务器，并写入引擎登录参数缓存。
     */
    public void setCurServer(String address, String port) {
        Logger.info(TAG, "setCurServer " + address + ":" + port);
        // apply writes to disk in the background, but later reads through these preferences see
        // the new values at once.
        getPreferences().edit()
                .putString(KEY_CUR_ADDRESS, address)
                .putString(KEY_CUR_PORT, port)
                .apply();
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // With no cached login parameters, only the preferences change.
        if (loginParam != null) {
            loginParam.lastServerAddr = toServerAddress(address, port);
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        }
    }

    /**
     * 切换到默认 FM 服务器。
     */
    public void setCurDefaultFmServer() {
        setCurServer(getDefaultFmAddress(), DEFAULT_FM_PORT);
    }

    /**
     * 用户保存的服务器，最近保存的在前；没有时为空列表。
     */
    public List<ServerParam> getSavedServers() {
        List<ServerParam> servers = new ArrayList<>();
        String saved = getPreferences().getString(KEY_SAVED_SERVERS, "");
        // An empty stored string splits into one empty item, which fails the index check, so the
        // result is an empty list.
        for (String item : saved.split(SERVER_SEPARATOR)) {
            // Splitting at the last colon keeps everything before it as the address, so srv:1089
            // gives srv and 1089. Items with no colon, or with the colon first, are skipped.
            int index = item.lastIndexOf(':');
            if (index > 0) {
                servers.add(new ServerParam(item.substring(0, index), item.substring(index + 1)));
            }
        }
        return servers;
    }

    public void setIsUserSetServer(boolean isUserSetServer) {
        getPreferences().edit().putBoolean(KEY_USER_SET_SERVER, isUserSetServer).apply();
    }

    /**
     * 是否使用用户设置的服务器。
     */
    public boolean isUserServerSetting() {
        return getPreferences().getBoolean(KEY_USER_SET_SERVER, false);
    }

    /**
     * 设为当前服务器并保存到引擎配置（全局），同时放到本地保存列表的最前面（本地）。
     */
    public void saveServerToGlobalAndLocal(String address, String port) {
        // setCurServer must run first so the cached login parameters already hold the new server
        // when the engine saves them.
        setCurServer(address, port);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        String server = toServerAddress(address, port);
        // Rebuilds the list with the new server first, followed by the earlier entries minus any
        // equal copy. A server saved again moves to the front instead of appearing twice: saving
        // b:2 over a:1;b:2 gives b:2;a:1.
        StringBuilder builder = new StringBuilder(server);
        for (ServerParam param : getSavedServers()) {
            String item = toServerAddress(param.serverAddress, param.serverPort);
            if (!item.equals(server)) {
                builder.append(SERVER_SEPARATOR).append(item);
            }
        }
        getPreferences().edit().putString(KEY_SAVED_SERVERS, builder.toString()).apply();
    }

    /**
     * 当前服务器 "地址:端口"；未设置过时取最近保存的服务器，再没有则为默认 FM 服务器。
     */
    private String getCurServerAddress() {
        SharedPreferences preferences = getPreferences();
        String address = preferences.getString(KEY_CUR_ADDRESS, null);
        if (!TextUtils.isEmpty(address)) {
            // The port falls back to an empty string, which gives a value ending in a colon.
            return toServerAddress(address, preferences.getString(KEY_CUR_PORT, ""));
        }
        List<ServerParam> servers = getSavedServers();
        if (!servers.isEmpty()) {
            return toServerAddress(servers.get(0).serverAddress, servers.get(0).serverPort);
        }
        return toServerAddress(getDefaultFmAddress(), DEFAULT_FM_PORT);
    }

    private static String toServerAddress(String address, String port) {
        return address + ":" + port;
    }

    private static String getDefaultFmAddress() {
        return BaseApplication.getContext().getString(R.string.default_ip);
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
