/*
 * Reports whether the default network is connected, using the application context.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.manager.application.BaseApplication;

/**
 * 网络状态判断。
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * 当前是否有已连接的网络。
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no default network the info is null; connected means a link is up, not that a
        // server can be reached.
        return info != null && info.isConnected();
    }
}
