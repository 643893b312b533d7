package com.drabefen.manager.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the entrance config's answer to a UI handler: a message of the given what whose data
 * Bundle (a copy of the caller's bundle, if any) carries "isSuccess", "server" ("public" or
 * "private") and "address" (the config-centre addresses, separated by ';').
 */
public class ConfigCenterCallBack {
    private final Handler handler;
    private final int what;
    private final Bundle bundle;

    public ConfigCenterCallBack(Handler handler, int what) {
        this(handler, what, null);
    }

    public ConfigCenterCallBack(Handler handler, int what, Bundle bundle) {
        this.handler = handler;
        this.what = what;
        this.bundle = bundle;
    }

    public void onSuccess(String server, String address) {
        Bundle data = newData();
        data.putBoolean("isSuccess", true);
        data.putString("server", server);
        data.putString("address", address);
        send(data);
    }

    public void onFail() {
        Bundle data = newData();
        // A failure carries no "server" or "address"; readers must check "isSuccess" before
        // reading them.
        data.putBoolean("isSuccess", false);
        send(data);
    }

    private Bundle newData() {
        // Each message gets its own copy of the caller's bundle, so the keys put below never land
        // in the shared bundle or in an earlier message's data.
        return bundle == null ? new Bundle() : new Bundle(bundle);
    }

    private void send(Bundle data) {
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
