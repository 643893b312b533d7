package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * Reads the engine's saved configuration: video parameters, client configuration and the last
 * saved login parameters.
 */
public class ConfConfig {

    /**
     * One shared instance, created eagerly with the class.
     */
    private static ConfConfig instance = new ConfConfig();

    public static ConfConfig getInstance() {
        return instance;
    }

    /**
     * @param index video channel index, 0 for the first camera
     */
    public native VideoParam readVideoParam(byte index);

    public native ClientConfig readClientConfig();

    /**
     * The last saved login, unlike ConfDataContainer.getLoginInfoFromCache, which returns the
     * working cache.
     */
    public native LoginParam readLoginParam();
}
