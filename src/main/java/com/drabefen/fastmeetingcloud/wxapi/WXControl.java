/*
 * Holds one process-wide SDK handle built from the app id and starts the authorization request. It
 * also gives the app id and secret to the entry activity, which trades the returned code for a
 * token.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXControl {

    private final String APP_ID = "YOUR_WX_APP_ID";
    private final String APP_SECRET = "YOUR_WX_APP_SECRET";

    private static WXControl instance;

    private IWXAPI iwxapi;

    private WXControl() {}

    private WXControl(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
    }

    /**
     * The first caller's context builds the handle; later calls return the same instance and
     * ignore their context.
     */
    public static WXControl getInstance(Context context) {
        if (instance == null) {
            instance = new WXControl(context);
        }

        return instance;
    }

    /**
     * Requests the user-info scope; the result comes back through WXEntryActivity.onResp.
     */
    public void sendLoginReq(){

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "fsmeeting_wx_login";
        iwxapi.sendReq(req);

    }

    public IWXAPI getAPI() {
        return iwxapi;
    }

    public String getAPPID() {
        return APP_ID;
    }

    public String getAppSecret() {
        return APP_SECRET;
    }

}
