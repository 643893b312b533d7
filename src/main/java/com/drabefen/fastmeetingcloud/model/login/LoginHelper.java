package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Helpers around the engine's login parameters.
 */
public class LoginHelper {

    /**
     * Keeps the room password typed into the password dialog in the engine's login parameters.
     */
    public static void saveRoomPasswordByInputPasswordDialog(String password) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        // Without cached login parameters nothing is stored.
        if (loginParam == null) {
            return;
        }
        loginParam.roomPassword = password;
        container.setLoginInfoToCache(loginParam);
        // Both steps are needed: the first updates the cached parameters, the second saves them.
        container.saveLoginParamFromCache();
    }
}
