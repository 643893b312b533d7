/*
 * Drives the account login screen: it fills the username and password fields from stored values,
 * enables the login button only while both hold text, and hands the real login to LoadingActivity
 * through startActivityForResult, turning non-zero result codes into toasts in onActivityResult.
 * QQ login goes through the Tencent SDK with this activity as its IUiListener, and WeChat login
 * goes through WXControl; each disables its button while a request is pending.
 * ServerManager.isCurFMServer() decides which storage holds credentials and how long input may be.
 * In onCreate, stored credentials must load before dealCrashLogin, because that may start a login
 * at once from the filled fields.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXControl;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;

/**
 * Implements IUiListener so the Tencent SDK reports QQ login outcomes to onComplete, onError and
 * onCancel.
 */
public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener {
    private static final String TAG = "AccountLogin2Activity";
    /**
     * Preferences file and keys used only while the current server is the FM server; other servers
     * keep credentials through AccountLoginManager.
     */
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";

    /**
     * 注册提示的对话框
     */
    private RegisterTipDialog registerTipDialog;
    /**
     * Created on first use by getTencent and reused for every later QQ call.
     */
    private Tencent tencent;

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.edtTxt_account)
    EditText edtTxtUsername;
    @BindView(R.id.edtTxt_password)
    EditText edtTxtPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_forget_password_account)
    Button btnForgetPwdAccount;
    @BindView(R.id.ib_qq_login)
    ImageButton ibQQLogin;
    @BindView(R.id.ib_wx_login)
    ImageButton ibWXLogin;
    @BindView(R.id.btn_register)
    Button btnApplyAccount;
    @BindView(R.id.other_login_container)
    LinearLayout otherWayLoginContainer;
    @BindView(R.id.iv_title_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_login_logo)
    ImageView ivLogo;


    /**
     * One listener serves every clickable view and picks the action by view id; any id not listed
     * falls to default and does nothing.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    startIssueActivity();
                    AccountLoginActivity.this.overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                    break;
                case R.id.btn_register:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_register");
                    registerTipDialog.show();
                    break;
                case R.id.btn_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_login");
                    // Sets the normal-exit flag before a manual login, the same flag the back key
                    // sets in onKeyDown.
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLogin();
                    break;
                case R.id.btn_forget_password_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                    forgetPwdAccount();
                    break;
                case R.id.ib_qq_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "hst_login_qq");
                    doQQLogin();
                    break;
                case R.id.ib_wx_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "hst_login_wechat");
                    doWXLogin();
                    break;
                case R.id.iv_title_setting:
                    startSettingActivity();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request code for both account logins and QQ-bound logins through LoadingActivity;
     * onActivityResult maps generic error codes only for this code.
     */
    private final static int ACTIVITY_RESULT_REQUEST_CODE = 0;
    /**
     * Passes the field to UiHelper.setEditTextSelectionToEnd on every focus change, whether focus
     * was gained or lost.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> UiHelper.setEditTextSelectionToEnd((EditText) v);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get the portrait layout, other devices the landscape one.
        int orientationResId = ScreenUtils.isPhone()
                ? R.layout.activity_account_login : R.layout.activity_account_login_land;
        ScreenUtils.setContentViewWithOrientation(this, orientationResId);
        // initData uses the view fields, so they must already be bound; getAccountPassword must
        // run before dealCrashLogin, because startLogin reads the fields it fills and returns
        // early when either is empty.
        initData();
        getAccountPassword();
        dealCrashLogin();
        //获取设备信息
        new PhoneInfoUtils(this);
    }

    private void initData() {
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);
        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);
        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);
        // inputWatcher is attached before getAccountPassword runs, so the setText calls that
        // prefill the fields also re-evaluate the login button.
        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);
        ivSetting.setOnClickListener(noRepeatClickListener);
        UmsAgent.onEvent(this, "login_load");
    }

    /**
     * Field initialisers run at construction, so this watcher already exists when initData
     * attaches it even though it is declared later.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields need at least one character; for example username "alice" with an empty
            // password gives false and disables the button.
            boolean isNotEmpty = edtTxtUsername.length() >= 1;
            isNotEmpty &= edtTxtPassword.length() >= 1;

            if (isNotEmpty) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Non-FM servers allow up to 256 characters per field and the FM server 32; setFilters
        // replaces any filters the layout declared.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            btnApplyAccount.setVisibility(View.INVISIBLE);
            InputFilter inputFilter = new InputFilter.LengthFilter(256);
            edtTxtUsername.setFilters(new InputFilter[]{inputFilter});
            edtTxtPassword.setFilters(new InputFilter[]{inputFilter});
        } else {
            otherWayLoginContainer.setVisibility(View.VISIBLE);
            btnForgetPwdAccount.setVisibility(View.VISIBLE);
            btnApplyAccount.setVisibility(View.VISIBLE);
            InputFilter inputFilter = new InputFilter.LengthFilter(32);
            edtTxtUsername.setFilters(new InputFilter[]{inputFilter});
            edtTxtPassword.setFilters(new InputFilter[]{inputFilter});
        }
        // Whichever branch ran, the other-login container and the forget-password and register
        // buttons end up invisible and the neutral logo is shown, so the branch's lasting effect
        // is the length limit.
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.hst_neutral_login_logo));
        btnApplyAccount.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        UmsAgent.onResume(this);
        // doWXLogin disables the WeChat button while its request is out; coming back to this
        // screen enables it again.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
        //Paas登出
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 得到腾讯登录实例
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled (repeat count 0); held-key repeats go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finish();
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void startIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        // Finishes this screen so it is not left beneath IssueActivity.
        finish();
    }

    private void startSettingActivity() {
        Intent intent = new Intent(AccountLoginActivity.this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startLogin() {

        String strUsername = edtTxtUsername.getText().toString();
        String strPassword = edtTxtPassword.getText().toString();

        // Empty input is ignored without a message, which also covers dealCrashLogin when nothing
        // was stored.
        if (TextUtils.isEmpty(strUsername) || TextUtils.isEmpty(strPassword)) {
            return;
        }
        // Without a network no request starts; the user sees only a toast.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        Intent intent = new Intent(AccountLoginActivity.this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", strUsername);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", strPassword);

        // The outcome returns to onActivityResult under ACTIVITY_RESULT_REQUEST_CODE; the
        // credentials are saved right after, before the login result is known.
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        AccountLoginActivity.this.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        //保存用户名和密码
        saveAccountPassword(strUsername, strPassword);
    }

    private void saveAccountPassword(String userName, String pwd) {
        // getAccountPassword reads from the same place chosen here: this activity's preferences
        // for the FM server, AccountLoginManager otherwise.
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(userName, pwd);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(userName, pwd);
        }
    }

    private void saveFmAccountAndPassword(String userName, String pwd) {
        // Empty values are never written, so stored values are only replaced by a complete pair.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, userName);
        editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, pwd);

        // apply writes to disk asynchronously, while the in-memory values are visible to
        // getFmAccountPassword at once.
        editor.apply();
    }

    /**
     * 获取保存的用户名和密码
     */
    private void getAccountPassword() {
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    private void getPrivateAccountPassword() {
        // Index 0 holds the username and 1 the password, so the array needs at least two entries.
        String[] results = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        edtTxtUsername.setText(results[0]);
        edtTxtPassword.setText(results[1]);
    }

    private void getFmAccountPassword() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        String userName = sharedPreferences.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        String pwd = sharedPreferences.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null);

        // The fields keep their layout contents unless both values are stored.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return;
        }

        edtTxtUsername.setText(userName);
        edtTxtPassword.setText(pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 400 and 8449 get the check-input toast for any request code; other non-zero
        // results of the login request become a message from ProtocolError.switchResult, and 0
        // shows nothing.
        if (resultCode == 400 || resultCode == 8449) {
            ToastUtils.shortToast(getString(R.string.hst_checkInput));
        } else {
            if (requestCode == ACTIVITY_RESULT_REQUEST_CODE && resultCode != 0) {
                ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
            }
        }
        // QQ登录的回调
        if (requestCode == 11101) {
            // Results for request code 11101 go to the Tencent SDK, which reports them to this
            // activity's IUiListener methods.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    private void dealCrashLogin() {
        // 上次未正常退出会议室时自动登录
        if (ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom) {
            return;
        }
        startLogin();
    }


    private void forgetPwdAccount() {
        try {
            // Opens the account-recovery URL in a browser; when none can handle it, the
            // ActivityNotFoundException is logged and shown as a toast.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }


    private void doQQLogin() {
        // Without SSO support, the user is told QQ login is unavailable and nothing else happens.
        if (!getTencent().isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.hst_un_enable_qq);
            return;
        }

        // With a valid session nothing happens; otherwise the button stays disabled until
        // onComplete, onError or onCancel enables it.
        if (!getTencent().isSessionValid()) {
            ibQQLogin.setEnabled(false);
            getTencent().login(this, "all", this);
        }
    }

    private void doWXLogin() {
        // If WeChat is not installed, only a toast is shown and the button stays enabled.
        if (!WXControl.getInstance(this).getAPI().isWXAppInstalled()) {
            ToastUtils.shortToast(R.string.hst_un_enable_wx);
            return;
        }
        ibWXLogin.setEnabled(false);
        WXControl.getInstance(this).sendLoginReq();
    }

    @Override
    public void onCancel() {
        Logger.info(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object o) {
        Logger.info(TAG, "onComplete");
        Gson gson = new Gson();
        // The SDK result is parsed again from its string form into QQLoginResponse; only the
        // openid and access token are used.
        QQLoginResponse response = gson.fromJson(o.toString(), QQLoginResponse.class);

        String openId = response.getOpenid();
        String token = response.getAccess_token();

        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(openId);
        loginResponse.setToken(token);
        loginResponse.setType(LoginResponse.LoginType.QQ);


        // The QQ credentials travel through GlobalData, not intent extras; the intent carries only
        // the action.
        GlobalData.setBindingLoginResponse(loginResponse);

        Intent intent = new Intent(AccountLoginActivity.this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        AccountLoginActivity.this.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);


        // The button is enabled again right after LoadingActivity is started.
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.info(TAG, "onError msg:" + uiError.errorMessage + " code:" + uiError.errorCode);
        ibQQLogin.setEnabled(true);
    }
}
