/*
 * Receives the SDK's callback for the authorization that WXControl starts, trades the returned
 * code for an access token and open id, and hands them to the loading screen as a pending binding
 * login. The SDK calls onResp once handleIntent has been given the launching intent or a new one.
 * A success result goes to doAccessSuccess, whose HTTP callback builds the login record and closes
 * this activity. Each listed error code, and any failed or unparsable token reply, just finishes
 * the activity.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent parses the SDK result out of the intent and calls onReq or onResp on this
        // activity.
        WXControl.getInstance(this).getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Dispatch again when the activity is reused for a later result, since getIntent would
        // still return the old intent.
        WXControl.getInstance(this).getAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.info(TAG, "onReq()");

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                // Only the success case is cast to an authorization response, which carries the
                // one-time code.
                doAccessSuccess((SendAuth.Resp) resp);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:        // 权限错误
                Logger.info(TAG, "onResp() ERR_AUTH_DENIED");
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:        // 发送失败
                Logger.info(TAG, "onResp() ERR_SENT_FAILED");
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Logger.info(TAG, "onResp() ERR_UNSUPPORT");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Logger.info(TAG, "onResp() ERR_COMM");
                finish();
                break;
            case BaseResp.ErrCode.ERR_BAN:
                Logger.info(TAG, "onResp() ERR_BAN");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:        // 用户取消
                finish();
                break;
        }
    }

    /**
     * Passes the one-time code with the app id and secret to requestWXToken; its outcome arrives
     * in wxCallback.
     */
    private void doAccessSuccess(SendAuth.Resp resp) {

        String wxAppId = WXControl.getInstance(this).getAPPID();
        String wxAppSecret = WXControl.getInstance(this).getAppSecret();
        String code = resp.code;

        HttpRequest request = new HttpRequest(this);
        request.requestWXToken(wxAppId, wxAppSecret, code, wxCallback);
    }

    private HttpCallback wxCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();

                JSONObject mWeixinResponse = new JSONObject(result);
                // getString throws on a missing access_token or openid, which lands in the catch
                // and just closes the activity.
                String accessToken = mWeixinResponse.getString("access_token");
                String openid = mWeixinResponse.getString("openid");

                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setToken(accessToken);
                loginResponse.setOpenId(openid);
                loginResponse.setType(LoginResponse.LoginType.WeChat);
                // The login record travels through GlobalData, not through the intent, which
                // carries only an action string.
                GlobalData.setBindingLoginResponse(loginResponse);
                Intent loginIntent = new Intent(WXEntryActivity.this, LoadingActivity.class);
                loginIntent.setAction("INTENT_QQ_WX_LOGIN");
                startActivity(loginIntent);
                // Must follow startActivity so the custom animations apply to that transition.
                overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // On fail the activity closes with no message shown.
            finish();
        }
    };

}
