package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the net configuration last read from the config centre (FSP middle tier and SS switches
 * among it) and passes the local feature configuration to the engine's config channel.
 */
public class ConfigChannelModel {
    /**
     * Net config key: "1" or "true" when logins go through the FSP (PaaS) middle tier.
     */
    public static final String KEY_FSP = "FSP_ENABLE";
    /**
     * Net config key: "1" or "true" when meetings use the SS server.
     */
    public static final String KEY_SS = "SS_ENABLE";

    private static ConfigChannelModel instance;

    /**
     * Guarded by this object's lock; readers get copies.
     */
    private final Map<String, String> configMap = new HashMap<>();

    public static synchronized ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }

    private ConfigChannelModel() {
    }

    public synchronized void clear() {
        configMap.clear();
    }

    public synchronized void setConfigByMap(Map<String, String> map) {
        // Merges: keys absent from map keep their old values, so call clear() first to replace
        // everything. A null map is ignored.
        if (map != null) {
            configMap.putAll(map);
        }
    }

    public synchronized Map<String, String> getConfigMap() {
        return new HashMap<>(configMap);
    }

    public boolean getFspConfigState() {
        return isOn(KEY_FSP);
    }

    public boolean getSSConfigState() {
        return isOn(KEY_SS);
    }

    public void setLocalConfig(ArrayList<LocalConfig> configs) {
        // configs must not be null; an empty list passes an empty array.
        ConfigChannel.getInstance().setLocalConfig(configs.toArray(new LocalConfig[0]));
    }

    private synchronized boolean isOn(String key) {
        String value = configMap.get(key);
        // A missing key counts as off. "TRUE" counts as on, "yes" does not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
