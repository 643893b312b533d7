package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ sign-in SDK's entry class. No QQ app is installed on this device, so
 * single sign-on is not supported, no session is valid and a login request is refused.
 */
public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * @return a negative value: the request is refused and listener hears an error
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        // Answered inside login, unlike the SDK, which answers through onActivityResultData.
        listener.onError(new UiError(-1, "QQ is not installed", null));
        return -1;
    }

    /**
     * @return false: no QQ result is ever pending
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
