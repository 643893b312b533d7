/*
 * Signs the user in with a username and password, then links the third-party login already stored
 * in GlobalData to that account. A bind click shows a progress dialog and starts a chain of three
 * HTTP requests: login, then current-user fetch, then the binding request. Each callback only
 * stores its result in GlobalData and posts a message code, and UIHanlder then runs the next step
 * on the handler's thread. The chain ends by opening BindingSuccessActivity and finishing, or by
 * dismissing the dialog and showing a toast. Text watchers keep the bind button enabled only while
 * both fields hold text.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定页面
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "BindingActivity";
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.edtTxt_account)
    EditText edtUsername;
    @BindView(R.id.edtTxt_password)
    EditText edtPassword;
    @BindView(R.id.btn_binding)
    Button btnBinding;
    @BindView(R.id.btn_forget_password_account)
    Button btnForget;

    /**
     * Message codes posted by the HTTP callbacks; each names the step that just finished and picks
     * the UIHanlder branch that runs next.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_PASSWORD_ERR = 2;
    private static final int MSG_USER_INFO = 3;
    private static final int MSG_BINDING_SUCCESS = 4;
    private static final int MSG_UNKNOW_ERR = 5;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; callbacks post here instead of touching views directly.
     */
    private UIHanlder uiHanlder = new UIHanlder(this);
    /**
     * Built in initData and shown on a bind click; the error branches and onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Reads the body, parses it as HttpLoginInfo and stores it globally before posting, so the
     * next step runs only after the login data is saved.
     */
    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String json = null;
            try {
                json = response.body().string();
                HttpLoginInfo httpLoginInfo = new Gson().fromJson(json, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } catch (IOException e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            // HTTP 400 is reported as bad credentials; any other failure code counts as an unknown
            // error.
            if (code == 400) {
                uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
            } else {
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }
    };

    /**
     * Step two: keeps only the nested user info in GlobalData, and MSG_USER_INFO then runs
     * doBinding, which reads it back.
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String json;
            try {
                json = response.body().string();
                CurrentUserInfo currentUserInfo = new Gson().fromJson(json, CurrentUserInfo.class);
                GlobalData.setCurrentUserInfo(currentUserInfo.getUserInfo());
                uiHanlder.sendEmptyMessage(MSG_USER_INFO);
            } catch (IOException e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * The final step ignores the response body; reaching success is enough to post
     * MSG_BINDING_SUCCESS.
     */
    private HttpCallback bindingCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);
        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * Static and holding the activity only weakly, so messages still queued after the screen
     * closes do not keep it reachable.
     */
    private static class UIHanlder extends Handler {
        private WeakReference<BindingActivity> weakReference;

        UIHanlder(BindingActivity bindingActivity) {
            weakReference = new WeakReference<>(bindingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity bindingActivity = weakReference.get();
            // The referent may already be null; when isActivityActive reports false, the message
            // is dropped and no further step runs.
            if (!UiHelper.isActivityActive(bindingActivity)) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    doLoginSuccess(bindingActivity);
                    break;
                case MSG_PASSWORD_ERR:
                    doPasswordError(bindingActivity);
                    break;
                case MSG_USER_INFO:
                    doBinding(bindingActivity);
                    break;
                case MSG_BINDING_SUCCESS:
                    doBindingSuccess(bindingActivity);
                    break;
                case MSG_UNKNOW_ERR:
                    doUnknowErr(bindingActivity);
                    break;
                default:
                    break;
            }
        }

        /**
         * After login, fetches the current user; the dialog stays open because the chain
         * continues.
         */
        private void doLoginSuccess(BindingActivity bindingActivity) {
            HttpRequest httpRequest = new HttpRequest(bindingActivity);
            httpRequest.getCurrentUserInfoRequest(bindingActivity.userInfoCallback);
        }

        private void doPasswordError(BindingActivity bindingActivity) {
            ToastUtils.shortToast(bindingActivity.getString(R.string.hst_checkInput));
            bindingActivity.progressDialog.dismiss();
        }

        /**
         * If either stored object is missing, this returns without a request and ends as an unknown
         * error, which closes the progress dialog.
         */
        private void doBinding(BindingActivity bindingActivity) {
            CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (null == currentUserInfo || null == loginResponse) {
                doUnknowErr(bindingActivity);
                return;
            }
            String userId = currentUserInfo.getUserId();
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();

            // Maps the login kind to the server's numeric type, e.g. WeChat gives 3 and Phone
            // gives 1; a null or unlisted kind stays -1 and is caught below.
            int type = -1;
            if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
                type = 4;
            } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
                type = 3;
            } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
                type = 2;
            } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
                type = 1;
            }
            // This early return also ends as an unknown error, closing the progress dialog.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)
                    || type == -1) {
                doUnknowErr(bindingActivity);
                return;
            }
            HttpRequest httpRequest = new HttpRequest(bindingActivity);
            httpRequest.bindingAccount(userId, openId, token, type,
                    bindingActivity.bindingCallback);
        }

        /**
         * Finishing here means Back from the success screen does not return to this form.
         */
        private void doBindingSuccess(BindingActivity bindingActivity) {
            Intent bindingSuccessIntent = new Intent(bindingActivity, BindingSuccessActivity.class);
            bindingActivity.startActivity(bindingSuccessIntent);
            bindingActivity.overridePendingTransition(R.anim.activity_translate6,
                    R.anim.activity_translate5);
            bindingActivity.finish();
        }

        private void doUnknowErr(BindingActivity bindingActivity) {
            bindingActivity.progressDialog.dismiss();
            ToastUtils.shortToast(R.string.hst_uknowError);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_binding);
        initData();
    }

    /**
     * Only the first back-key event is taken, so key repeats from a held key go to the default
     * handling; the exit uses the same animation as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        progressDialog.dismiss();
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        // Not cancelable, so Back cannot hide it while a request is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.hst_doing_binding));

        UmsAgent.onEvent(this,"bind_load");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finishSelf();
                break;
            case R.id.btn_forget_password_account:
                UmsAgent.onEvent(this,"bind_forget");
                forgetPwdAccount();
                break;
            case R.id.btn_binding:
                UmsAgent.onEvent(this,"bind_bind");
                // Hides the keyboard and shows the dialog before the request starts, so every exit
                // path from requestLogin must settle the dialog.
                InputUtils.hideSoftInput(this, view);
                progressDialog.show();
                requestLogin();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the find-account URL in a browser; a missing browser or a permission refusal is logged
     * and shown as a toast instead of crashing.
     */
    private void forgetPwdAccount() {
        try {
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_no_permission_to_browser);
        }
    }

    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after either field changes and checks both fields, e.g. username "a" with an empty
     * password disables the button until a password is typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean canClick = true;
        if (edtUsername.length() < 1) {
            canClick = false;
        }
        if (edtPassword.length() < 1) {
            canClick = false;
        }
        if (canClick) {
            btnBinding.setEnabled(true);
        } else {
            btnBinding.setEnabled(false);
        }

    }

    private void requestLogin() {
        // The dialog was already shown by the click, so this early exit has to dismiss it itself.
        if (!NetUtils.isNetworkAvailable()) {
            progressDialog.dismiss();
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        String userName = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }

        HttpRequest httpRequest = new HttpRequest(this);
        // Starts the chain; the grant type and numeric arguments are passed unchanged to
        // HttpRequest.
        httpRequest.loginRequest(userName, password, "password", 0, loginCallback);
    }
}
