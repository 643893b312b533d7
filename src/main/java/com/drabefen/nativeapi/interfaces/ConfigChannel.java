package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LocalConfig;

/**
 * Configuration channel of the engine: takes the config centre's local configuration and answers
 * config values; it asks the app for device properties to match a value's conditions.
 */
public class ConfigChannel {

    private static ConfigChannel instance = new ConfigChannel();

    public static ConfigChannel getInstance() {
        return instance;
    }

    /**
     * Set this before calling localGet, since matching a value's conditions asks it for device
     * properties.
     */
    public native void setPropInquiryInterface(PropInquiryInterface inquiry);

    public native void setLocalConfig(LocalConfig[] configs);

    /**
     * key names a LocalConfig code.
     */
    public native String localGet(String key);

    /**
     * Answers the value of a device property named in a config condition.
     */
    public interface PropInquiryInterface {
        String getProperty(String property);
    }
}
