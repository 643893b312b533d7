package com.drabefen.fastmeetingcloud.util;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Writes the "last meeting was left normally" flag into the engine's login parameters, in its
 * cache and in its saved copy; a false flag makes the next start log in again by itself.
 */
public class WriteLoginParamUtils {

    public static void setNormalExitToCacheAndLocal(boolean normalExit) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        // Without cached login parameters nothing is written.
        if (loginParam == null) {
            return;
        }
        loginParam.exitNormalOnMeetingRoom = normalExit;
        // Keep this order: the flag goes into the cache before the cache is saved.
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }
}
