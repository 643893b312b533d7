/*
 * Keeps a map from service type to address lists and mirrors it in a private SharedPreferences
 * file, where each list is stored as one semicolon-joined string. The map is loaded from that file
 * lazily on first access, or explicitly through initSharePreference. updateAddress replaces every
 * entry except the public cloud list, while addPublicCloudServer appends to that list without
 * duplicates; both then rewrite the whole file. All public methods synchronize on the class, and
 * readers only ever get copies of the lists.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.manager.application.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务地址表：配置中心下发的 类型→地址（如 OAUTH_GET_TOKEN、FSP_ACCESS、ANALYSIS_POST_EVENT、
 * WS_USER_CENTER），以及已确认为公有云的会议服务器。内存中一份，SharedPreferences 中持久化一份。
 */
public final class ServerConfig {

    /**
     * 公有云会议服务器列表所用的键。
     */
    public static final String PUBLIC_CLOUD_SERVER = "PUBLIC_CLOUD_SERVER";

    private static final String PREFERENCE_NAME = "server_config";
    private static final String SEPARATOR = ";";

    /**
     * Null until first loaded; the lists in it belong to this class and are never handed out
     * directly.
     */
    private static Map<String, List<String>> addressMap;

    private ServerConfig() {
    }

    /**
     * 从 SharedPreferences 载入地址表。
     */
    public static synchronized void initSharePreference(Context context) {
        addressMap = new HashMap<>();
        Map<String, ?> all = getPreferences(context).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Skips non-string and empty values, because "".split(";") would load as a list
            // holding one empty address.
            if (entry.getValue() instanceof String && !((String) entry.getValue()).isEmpty()) {
                addressMap.put(entry.getKey(),
                        new ArrayList<>(Arrays.asList(((String) entry.getValue()).split(SEPARATOR))));
            }
        }
    }

    /**
     * 该类型的第一个地址，没有时返回空串。
     */
    public static synchronized String getAddress(String key) {
        List<String> list = getAddressList(key);
        // Null and empty lists both give the empty string, so callers cannot tell an unset type
        // from an empty one.
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    /**
     * 该类型的全部地址，未下发过时返回 null。
     */
    public static synchronized List<String> getAddressList(String key) {
        ensureLoaded();
        List<String> list = addressMap.get(key);
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * 用配置中心的结果替换地址表（公有云服务器列表保留），并保存。
     */
    public static synchronized void updateAddress(Context context, Map<String, String> addresses) {
        ensureLoaded();
        // Set aside before clearing so a config centre update keeps the confirmed public cloud
        // servers. If addresses itself carries that key with a value, the loop below overwrites
        // the list with that single entry.
        List<String> publicServers = addressMap.get(PUBLIC_CLOUD_SERVER);
        addressMap.clear();
        if (publicServers != null) {
            addressMap.put(PUBLIC_CLOUD_SERVER, publicServers);
        }
        for (Map.Entry<String, String> entry : addresses.entrySet()) {
            // A null or empty value drops that type entirely, so getAddress for it then returns
            // the empty string.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                List<String> list = new ArrayList<>();
                list.add(entry.getValue());
                addressMap.put(entry.getKey(), list);
            }
        }
        save(context);
    }

    /**
     * 记下一个经配置中心确认为公有云的会议服务器地址，并保存。
     */
    public static synchronized void addPublicCloudServer(Context context, String serverAddress) {
        if (serverAddress == null || serverAddress.isEmpty()) {
            return;
        }
        ensureLoaded();
        List<String> list = addressMap.get(PUBLIC_CLOUD_SERVER);
        if (list == null) {
            list = new ArrayList<>();
            addressMap.put(PUBLIC_CLOUD_SERVER, list);
        }
        if (!list.contains(serverAddress)) {
            list.add(serverAddress);
        }
        save(context);
    }

    private static void ensureLoaded() {
        if (addressMap == null) {
            initSharePreference(BaseApplication.getContext());
        }
    }

    private static void save(Context context) {
        // Clearing first removes keys that are gone from the map, so the file ends up matching the
        // map exactly.
        SharedPreferences.Editor editor = getPreferences(context).edit().clear();
        for (Map.Entry<String, List<String>> entry : addressMap.entrySet()) {
            editor.putString(entry.getKey(), join(entry.getValue()));
        }
        editor.apply();
    }

    /**
     * For ["a", "b"] this gives "a;b", which initSharePreference splits back into two entries.
     */
    private static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
