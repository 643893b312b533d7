/*
 * Runs the loading screen that turns a launch intent into either an account login that ends on the
 * room list, or entry into a meeting room. Each launch path sets loginType and the request type
 * held by updateCallback, then starts a chain of asynchronous steps: entrance config, then server
 * addresses with fallback across URLs, then a per-type login or room-info request, then an update
 * check, then network config, and finally judgeType. Network callbacks mostly hand their results
 * to UIHandler as messages, so branching happens on the main thread. Room entry is driven by
 * StartupRoomConfState, whose notifications reach StartupRoomConfStateNotifyImpl under a 30-second
 * timeout, while PaaS online state arrives through the OnOnlineStateCallBack methods. Shared flags
 * such as isNumberLogin, loginType, enterRoomState and isPrivateAccountLoginFinished decide how
 * cancelling and failures are handled.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.manager.model.configCenter.ConfigCenterCallBack;
import com.drabefen.manager.model.configCenter.ConfigModel;
import com.drabefen.manager.model.configCenter.ConfigNetRequestDto;
import com.drabefen.manager.model.configCenter.ConfigNetResultDto;
import com.drabefen.manager.model.configCenter.ServerAddressRequestDto;
import com.drabefen.manager.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.manager.model.updatecenter.UpdateCenterModel;
import com.drabefen.manager.model.updatecenter.UpdateRequestDto;
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.PaasAuthInfoDto;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.interfaceclass.UiStartupRoomConfStateNotify;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.wbtech.ums.dao.EventDao;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the PaaS online-state callback because requestLoginPaas registers this activity with
 * InstantMeetingModel, so online, offline and reconnect events for the login attempt come back
 * here.
 */
public class LoadingActivity extends BaseActivity implements InstantMeetingModel.OnOnlineStateCallBack {

    private static final String TAG = "Loading2Activity";

    /**
     * Message codes dispatched by UIHandler.handleMessage. They are hex literals, so
     * HANDLER_MSG_VERITY_ROOM is 16, not 10, and 0x10 through 0x13 do not collide with 0x1 through
     * 0x9.
     */
    private final static int HANDLER_MSG_LOGIN_SUCCESS = 0x1;
    private final static int HANDLER_MSG_LOGIN_FAIL = 0x2;
    private final static int HANDLER_MSG_CHECK_UPDATE = 0x3;
    private final static int HANDLER_MSG_ENTER_ROOM = 0x4;
    private final static int HANDLER_MSG_SHOW_UPDATE_DIALOG = 0x5;
    private final static int HANDLER_MSG_GET_ROOM_NOT_EXIT = 0x6;
    private final static int HANDLER_MSG_CONFIG_CENTER_ADDRESS = 0x7;
    private static final int HANDLER_MSG_GET_PAAS = 0x8;
    private static final int HANDLER_MSG_LOGIN_PAAS = 0x9;
    private static final int HANDLER_MSG_VERITY_ROOM = 0x10;
    private static final int HANDLER_MSG_GET_PAAS_FAIL = 0x11;
    private static final int HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL = 0x12;
    private static final int HANDLER_MSG_LOGIN_PAAS_FAIL = 0x13;
    /**
     * Login modes stored in loginType. onLoginSuccess branches on the account modes,
     * dealSessionFail retries other servers only for the private-link room-number mode, and
     * handleEnterRoomActionFail remaps one error code only for the list, search and tryout modes.
     */
    private final static int LOGIN_TYPE_ACCOUNT = 0;
    private final static int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private final static int LOGIN_TYPE_APP_ACCOUNT = 2;
    private final static int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private final static int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private final static int LOGIN_TYPE_ROOM_LIST = 5;
    private final static int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;

    /**
     * Startup timeout in milliseconds, 30 * 1000 = 30000, armed by requestEnterMeeting and
     * re-armed each time dealSessionFail moves to another private server.
     */
    private final static int TO_TIME = 30 * 1000;

    // 加入会议时密码
    private String meetingPasswordByJoinMeeting;
    // 登录类型
    private int loginType = LOGIN_TYPE_ACCOUNT;
    // 界面handler
    UIHandler handler;
    // 加载旋转动画
    private RotateAnimation rotateAnimation;
    // 输入密码弹窗连续次数
    private int passwordErrorCount = 0;
    // 第三方登录时密码
    private String startMiddleTierPassword;

    /**
     * Self reference used by lambdas, inner classes and dialogs; it is assigned in onCreate before
     * initData installs the cancel click listener that reads it.
     */
    private LoadingActivity context;

    /**
     * These views are filled by ButterKnife binding, and initData and the progress updates
     * dereference them, so binding must have happened before onCreate reaches initData.
     */
    @BindView(R.id.tv_loading)
    TextView progressTextView;
    @BindView(R.id.iv_loading)
    ImageView loadingImageView;
    @BindView(R.id.tv_cancel)
    TextView cancelTextView;

    // 服务器地址集合
    private List<ServerParam> privateServers;
    /**
     * Index of the next entry in privateServers to try. setPrivateRoomLinkLoginServer reads it and
     * then increments it, so it always points one past the server currently in use.
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * Last state reported by onState. cancelLogin uses it to ignore back presses once room startup
     * has reached state 5 or later.
     */
    private int enterRoomState = 0;
    /**
     * False only while an AccountLoginManager login is running. It is cleared just before each
     * login call and set again in both PrivateLoginCallback methods, and cancelLogin checks it to
     * decide what to cancel.
     */
    private boolean isPrivateAccountLoginFinished = true;
    /**
     * Set only on the ACTION_VIEW path. It supplies the password hashing flag, the room id for
     * link-account success and a room password for inputRoomPassword.
     */
    private HstLinkParser linkParser;

    /**
     * Created lazily by initStartupRoomConfState. While it is null no room startup is running,
     * which timeoutRunnable and cancelLogin both rely on; releaseStartUpRoom sets it back to null.
     */
    private StartupRoomConfState startupRoomConfState;
    /**
     * Built once and kept, so a StartupRoomConfState recreated after releaseStartUpRoom is
     * initialised with the same notify wrapper.
     */
    private StartupRoomConfStateNotify startupRoomCallback;

    private DoubleButtonDialog loginTipDialog;
    /**
     * Makes cancelLogin idempotent: after the first cancel request, further back presses or taps
     * are consumed without starting another cancel.
     */
    private boolean isLoginCanceling = false;
    /**
     * Marks an anonymous room-number login. It selects the unregistered PaaS flag, the onOnline
     * and onOffline branches, and whether a PaaS fetch failure still proceeds to enter the room.
     */
    private boolean isNumberLogin = false;
    /**
     * While this is true, startRoomListActivity does not navigate.
     */
    private boolean isForceLogin = false;

    /**
     * Lower-case brand substrings for which isNormalDevice returns false, which turns off
     * transition animations and delays the meeting launch.
     */
    private static final String[] SPECIAL_DEVICES = new String[]{"oppo"};

    // 是否第三方登录
    private static boolean isThirdLogin = false;

    /**
     * Receives the result of AccountLoginManager.login. Both outcomes set
     * isPrivateAccountLoginFinished back to true, so cancelLogin stops treating the account login
     * as pending.
     */
    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {
        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "private hst_loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            // Success only advances the flow when the server is an old private one or has no
            // OAUTH_GET_TOKEN address. Otherwise the HTTP login started by fmAccountLogin drives
            // the flow, and this callback only records the private login flag.
            if (GlobalData.isOldPrivateServer() == true
                    || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }
        }

        @Override
        public void onLoginFailed(int errorCode) {
            Logger.info(TAG, "private hst_loading is fail, code = " + errorCode);
            isPrivateAccountLoginFinished = true;
            // Failure goes through HANDLER_MSG_LOGIN_FAIL with the code in arg1, which
            // finishForLoginFailResult turns into a toast or an activity result.
            sendAccountLoginFailMsg(errorCode);
        }
    }

    /**
     * The order matters: window features come before the content view, context is set before
     * initData installs a listener that reads it, and initData creates the handler before
     * getIntentAction starts work that posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before any content view is set, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_loding);
        // Registration is balanced by unregister in onDestroy. EventBus requires at least one
        // @Subscribe method on a registered object, which the empty runOnMainThread provides.
        EventBus.getDefault().register(this);
        Logger.info(TAG, "onCreate()");
        context = this;
        initData();
        getIntentAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy()");
        EventBus.getDefault().unregister(this);
        // rotateAnimation is always created in initData during onCreate, so it is non-null by the
        // time onDestroy runs.
        rotateAnimation.cancel();
        if (loginTipDialog != null) {
            loginTipDialog = null;
        }

        // Releases any native startup state left over when the activity is destroyed without
        // passing through cancelRoomLogin or a meeting launch.
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    private void initData() {
        handler = new UIHandler(this);
        // The animation spins from 0 to 3600 degrees, which is ten turns, around the view centre
        // (pivot 0.5, 0.5 relative to the view). With the 20-second duration below that is one
        // turn every 2 seconds, repeated forever until onDestroy cancels it.
        rotateAnimation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(20 * 1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
        // Tapping cancel follows the same path as the back key, through cancelLogin.
        cancelTextView.setOnClickListener(view -> context.cancelLogin());
    }

    /**
     * Idempotent: it creates and initialises the native startup state only when none exists, and
     * it reuses the existing notify wrapper if one was already built.
     */
    private void initStartupRoomConfState() {
        if (null == startupRoomConfState) {
            startupRoomConfState = new StartupRoomConfState();
            if (null == startupRoomCallback) {
                // The wrapper receives the notification implementation together with only a weak
                // reference to this activity.
                startupRoomCallback = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotifyImpl(), new WeakReference<BaseActivity>(this));
            }
            startupRoomConfState.initAction(startupRoomCallback);
        }
    }

    /**
     * Finishes the activity with the exit transition when the launching intent is null.
     */
    private void finishByIntentNull(Intent intent) {
        if (null == intent) {
            finishWithAnimation();
            return;
        }
    }

    /**
     * overridePendingTransition is called right after finish so that the exit uses these two
     * animations instead of the default ones.
     */
    final void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Chooses a login flow from the intent action. Every branch either starts the asynchronous
     * chain or finishes the screen; any action that is unknown or null just closes it.
     */
    private void getIntentAction() {
        Intent intent = getIntent();
        finishByIntentNull(intent);

        String action = intent.getAction();

        if (null == action) {
            finishWithAnimation();
            return;
        }
        Logger.info(TAG, "getIntentAction() action=" + action);

        switch (action) {
            // scan link
            case Intent.ACTION_VIEW: {
                // isThirdLogin is static, so it outlives this instance. startMeetingActivity reads
                // it to send roomLoginType 2 instead of 0.
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                // dealLinkMode returns false for a link that cannot be parsed or has an unknown
                // login kind, and the screen then closes.
                if (!dealLinkMode(intent)) {
                    finishWithAnimation();
                }
                break;
            }
            //third app
            case "intent_app_action":
                isThirdLogin = true;
                // Drops any current PaaS session before logging in with the credentials that the
                // other app passed in its extras.
                InstantMeetingModel.getInstance().logoutPaas();
                sendEnterMeetingBroadcast();

                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;

            // fast meeting
            case "INTENT_ACTION_JOIN_MEETING":
                // This path and the room-list path share roomNumberEnterMeeting. The room-list
                // path leaves isThirdLogin at whatever an earlier launch set.
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                break;

            // input number
            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                roomNumberEnterMeeting(intent);
                break;

            // account search
            case "INTENT_ACTION_SEARCH_ROOM":
                // Search and room-list joins both use accountEnterMeeting; loginType differs only
                // so that handleEnterRoomActionFail can remap the error code.
                loginType = LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                break;

            case "intent_app_room_action":
                isThirdLogin = true;
                InstantMeetingModel.getInstance().logoutPaas();
                sendEnterMeetingBroadcast();
                if (!dealAppRoomMode(intent)) {
                    finishWithAnimation();
                }
                break;

            // account login
            case "INTENT_ACTION_ROOM_LIST":
                loginType = LOGIN_TYPE_ROOM_LIST;
                accountEnterMeeting(intent);
                break;

            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                isThirdLogin = false;
                loginByAccountPassword(intent);
                break;

            case "INTENT_ACTION_TRYOUT_MEETING":
                isThirdLogin = false;
                // A tryout keeps its own loginType so that entry failures get the same code
                // mapping as list and search joins.
                loginType = LOGIN_TYPE_TRYOUT;
                tryoutEnterMeeting();
                break;

            case "INTENT_QQ_WX_LOGIN":
                isThirdLogin = true;
                // Third-party login passes no bundle. The credentials come later from GlobalData's
                // binding response, read by ServerAddressCallback once server addresses are known.
                progressTextView.setText(getString(R.string.hst_waiting));
                updateCallback.setType(UpdateHttpCallback.TENCENT_LOGIN);
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
                break;

            default:
                // An action this screen does not recognise closes it straight away.
                finishWithAnimation();
                break;
        }

    }

    // 账号密码登录
    private void loginByAccountPassword(Intent intent) {
        // Reads the username and password extras and hands them to requestAccountLogin.
        String userName = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            finishWithAnimation();
        }
        progressTextView.setText(getString(R.string.hst_loging));
        // LOGIN_TYPE_ACCOUNT makes onLoginSuccess open the room list.
        loginType = LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(userName, password);
    }

    /**
     * Shared setup for every flow. The bundle goes to getServerAddressCallback and the request
     * type to updateCallback, and both are read several callbacks later. isaccount only decides
     * whether the bundle also rides along in the ConfigCenterCallBack message.
     */
    private void transferTypeByNextAction(int type, Bundle bundle, boolean isaccount) {
        getServerAddressCallback.setBundle(bundle);
        updateCallback.setType(type);
        if (isaccount) {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS, bundle));
        } else {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
        }
    }

    /**
     * Returns without starting anything when either credential is empty; otherwise the credentials
     * travel in a bundle under the same extra keys that ServerAddressCallback reads back.
     */
    private void requestAccountLogin(String name, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", name);
        bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        transferTypeByNextAction(UpdateHttpCallback.ACCOUNT_LOGIN, bundle, true);
    }

    @Override
    protected void onPause() {
        Logger.error(TAG, "on Pause");
        super.onPause();
    }

    /**
     * Called by InstantMeetingModel after loginPaas succeeds. The work is posted to the main
     * thread because it touches startupRoomConfState and the UI handler.
     */
    @Override
    public void onOnline() {
        Logger.verbose("Online", "onOnline");
        GlobalData.setLoginPass(true);
        HandlerUtils.postToMain(() -> {
            if (isNumberLogin) {
                // An anonymous user who has just come online continues the room startup. A
                // registered user instead gets HANDLER_MSG_LOGIN_SUCCESS and goes to the room
                // list.
                if (null == startupRoomConfState) {
                    initStartupRoomConfState();
                }
                //原生层会触发 onActionResult 回调
                startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }
        });
    }

    /**
     * Clears the login flag and, on the main thread, either reports the PaaS failure and closes
     * or, for a registered user with code 36, asks the user how to continue.
     */
    @Override
    public void onOffline(int errorCode) {
        Logger.verbose("Online", "onOffline" + errorCode);
        GlobalData.setLoginPass(false);

        HandlerUtils.postToMain(() -> {
            if (isNumberLogin) {
                if (errorCode != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
            } else {
                // Code 36 gets a dialog instead of a toast. Which dialog depends on whether
                // InstantMeetingModel reports that a meeting is in progress.
                if (errorCode == 36) {
                    boolean inMeeting = InstantMeetingModel.getInstance().isInMeeting();
                    if (inMeeting) {
                        DialogHelper.showForceFailByMeeting(context, new DoubleButtonDialog.ButtonCallback() {
                            @Override
                            public void sureClick() {
                                // Marks a normal exit and then reports result 0 through the
                                // startup callback, which onActionResult treats as success and
                                // answers with startMeetingActivity.
                                if (null != startupRoomConfState) {
                                    startupRoomConfState.setNormalExit(true);
                                }
                                startupRoomCallback.onActionResult(0);
                            }

                            @Override
                            public void cancelClick() {
                                finishWithAnimation();
                            }
                        });
                    } else {
                        DialogHelper.showForceLoginDialog(context, new DoubleButtonDialog.ButtonCallback() {
                            @Override
                            public void sureClick() {
                                //原生层会触发 onActionResult 回调
                                if (null != startupRoomConfState) {
                                    // Restarts room startup on the user-selected path; if no
                                    // startup state exists the confirmation does nothing.
                                    startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
                                }
                            }

                            @Override
                            public void cancelClick() {
                                finishWithAnimation();
                            }
                        });
                    }
                } else {
                    // A zero code closes the screen without a toast, and every other code shows
                    // the PaaS failure toast first.
                    if (errorCode != 0) {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                    }

                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
                }
            }
        });
    }

    @Override
    public void onReadyReconnect() {
        Logger.verbose("Online", "onReadyReconnect");
    }

    @Override
    public void onReconnectStart() {
        Logger.verbose("Online", "onReconnectStart");
        // Reconnect events only keep GlobalData's login flag in step with the connection: false
        // when a reconnect starts, true when it succeeds.
        GlobalData.setLoginPass(false);
    }

    @Override
    public void onReconnectSuccess() {
        Logger.verbose("Online", "onReconnectSuccess");
        GlobalData.setLoginPass(true);
    }

    @Override
    public void onReconnectFail(int errorCode) {
        Logger.verbose("Online", "onReconnectFail :" + errorCode);
    }

    @Override
    public void onStopReconnect() {
        // Runs on the main thread: it shows the relogin toast and then leaves through
        // exitRoomList(false).
        HandlerUtils.postToMain(() -> {
            ToastUtils.shortToast(R.string.hst_loading_relogin);
            exitRoomList(false);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the cached LoginParam, overwrites it with the account credentials and saves it.
     * userLoginType 1 is the same value accountEnterMeeting and invited users get, while guest
     * room logins use 2. Empty input leaves the cache untouched.
     */
    private void setLoginInfoToCache(String userName, String password) {

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        // 基本信息
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;

        // 登录相关设置
        loginParam.saveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        // Keeps the exit-normal flag from the stored parameters instead of the cached copy.
        loginParam.exitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    // 判断是否是错误配置
    private boolean isIllegalConfiguration() {
        // A configuration is illegal only when SS is on and FSP is off. Of the four combinations,
        // only fsp=false with ss=true returns true, and judgeType then aborts the flow with a
        // toast.
        ConfigChannelModel channelModel = ConfigChannelModel.getInstance();
        boolean fspConfigState = channelModel.getFspConfigState();
        boolean ssConfigState = channelModel.getSSConfigState();

        return !fspConfigState && ssConfigState;
    }

    // 是否走SS服务器
    private boolean isUseSSServer() {
        // True when either the FSP or the SS configuration flag is set; the same result is logged
        // before it is returned.
        ConfigChannelModel channelModel = ConfigChannelModel.getInstance();
        Logger.error(TAG, "是否走SS服务器：" + (channelModel.getFspConfigState() || channelModel.getSSConfigState()));
        return channelModel.getFspConfigState() || channelModel.getSSConfigState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key cannot fire
        // cancelLogin repeatedly. cancelLogin always returns true, so the back event is always
        // consumed.
        if (event.getRepeatCount() == 0
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return cancelLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels whichever stage is active, in priority order: a pending account login first, then a
     * running room startup, otherwise just closing. The return value is always true so that back
     * is consumed.
     */
    private boolean cancelLogin() {
        if (isLoginCanceling) {
            return true;
        }

        if (!isPrivateAccountLoginFinished) {
            cancelPrivateAccountLogin();
        } else if (null != startupRoomConfState) {
            // Once startup has reached state 5 back is swallowed without cancelling. For example,
            // onState(5) sets enterRoomState to 5 and the next back press returns here unchanged.
            if (enterRoomState >= 5) {
                return true;
            }
            setNormalExitAndCancelRoomLogin();
        } else {
            resetHandlerAndFinish();
        }

        return true;
    }

    // 标记正常退出并取消进入房间
    private void setNormalExitAndCancelRoomLogin() {
        // The normal-exit flag is saved to cache and storage before the room startup is torn down.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    /**
     * On the server that isCurFMServer reports, the screen closes at once; otherwise it closes
     * only when AccountLoginManager calls back to say the cancel has finished.
     */
    private void cancelPrivateAccountLogin() {
        boolean isOldPrivateMode = ServerManager.getInstance().isCurFMServer();
        setLoginCancelingAndCancelingText();
        if (isOldPrivateMode) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(() ->
                    resetHandlerAndFinish());
        }
    }

    /**
     * Shows the cancelling text, tears down the native startup and logs out an anonymous PaaS
     * session that is online, then finishes.
     */
    private void cancelRoomLogin() {

        setLoginCancelingAndCancelingText();

        releaseStartUpRoom();

        if (isNumberLogin && GlobalData.getLoginPass()) {
            InstantMeetingModel.getInstance().logoutPaas();
            GlobalData.setLoginPass(false);
        }
        // Finishing is queued on the handler, so it runs after the current message returns. When
        // it runs, resetHandlerAndFinish drops every other pending message and runnable, including
        // timeoutRunnable.
        handler.post(() -> resetHandlerAndFinish());
    }

    private void setLoginCancelingAndCancelingText() {
        isLoginCanceling = true;
        progressTextView.setText(R.string.hst_cancel_login_tip);
    }

    private void resetHandlerAndFinish() {
        // A null token removes every pending message and runnable on this handler, so no queued
        // step can run after the finish.
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }

    /**
     * Cancels and releases the native startup, then nulls the field. timeoutRunnable and
     * cancelLogin treat the null field as meaning no startup is running.
     */
    private void releaseStartUpRoom() {
        if (null != startupRoomConfState) {
            startupRoomConfState.cancelStartup();
        }

        if (null != startupRoomConfState) {
            startupRoomConfState.release();
        }

        startupRoomConfState = null;
    }

    // 公有云更新弹窗关闭回调
    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {
        @Override
        public void canContinueAfterDismiss(boolean canContinueAfterDismiss) {
            // Continuing resumes the chain at the network config request, whose callback reaches
            // judgeType; declining the update closes the screen.
            if (canContinueAfterDismiss) {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
            } else {
                finish();
            }
        }
    }

    // 私有云更新弹窗关闭回调
    class PrivateUpdateDialogDismissCallback implements PrivateUpdateDialog.DialogDismissCallback {
        @Override
        public void dismiss() {
            // Closing the private-cloud update dialog resumes the old private-cloud path for the
            // current request type.
            getServerAddressCallback.enterOldPrivateCloudMeeting();
        }
    }

    /**
     * Runs every step that needs the main thread. Each message is dropped when the referenced
     * activity is gone or no longer active, so late network replies do nothing.
     */
    class UIHandler extends Handler {
        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            switch (msg.what) {
                // login success
                case HANDLER_MSG_LOGIN_SUCCESS:
                    // Clears room caches and navigates according to loginType.
                    onLoginSuccess(activity);
                    break;
                // login failed
                case HANDLER_MSG_LOGIN_FAIL:
                    finishForLoginFailResult(msg.arg1);
                    break;
                // check update
                case HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                // enter the meeting room
                case HANDLER_MSG_ENTER_ROOM:
                    // 未登录成功，则校验用户信息，得到中间层接口地址
                    if (GlobalData.getLoginPass() == false
                            && ConfigChannelModel.getInstance().getFspConfigState()) {
                        // The verify path ends with onState(11), which for number logins with FSP
                        // on posts HANDLER_MSG_VERITY_ROOM and then requests anonymous PaaS
                        // credentials.
                        activity.verityUser();
                        break;
                    }

                    activity.requestEnterMeeting();
                    break;
                // show update dialog
                case HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                // enter room failed (room is not exist)
                case HANDLER_MSG_GET_ROOM_NOT_EXIT:
                    // A missing room closes through the entry-failure path with the fixed code
                    // 8450, which ProtocolError converts into the toast text.
                    activity.finishForEnterRoomFailResult(8450);
                    break;

                case HANDLER_MSG_CONFIG_CENTER_ADDRESS:
                    onConfigCenterCallback(msg);
                    break;

                // request paas info
                case HANDLER_MSG_GET_PAAS:
                    // PaaS credentials are requested only when an FSP_ACCESS address is
                    // configured; without one the flow cannot continue and closes.
                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        requestGetPaas();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        activity.finishWithAnimation();
                    }

                    break;

                case HANDLER_MSG_LOGIN_PAAS:
                    // Called with false, so the PaaS session is started without asking to save the
                    // user password.
                    activity.requestLoginPaas(false);
                    break;
                case HANDLER_MSG_GET_PAAS_FAIL:
                    // An anonymous user still tries to enter the room without PaaS, while a
                    // registered user is told the PaaS login failed.
                    if (activity.isNumberLogin) {
                        activity.requestEnterMeeting();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        activity.finishWithAnimation();
                    }
                    break;

                case HANDLER_MSG_VERITY_ROOM:

                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        // Fetches anonymous PaaS credentials, again only when an FSP_ACCESS
                        // address is configured.
                        requestGetAnonymousPaas();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        activity.finishWithAnimation();
                    }
                    break;

                case HANDLER_MSG_LOGIN_PAAS_FAIL:
                    activity.finishWithAnimation();
                    break;
                case HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL:
                    // Sent by judgeType when isIllegalConfiguration holds; the flow ends with a
                    // toast.
                    ToastUtils.shortToast(R.string.load_illegal_configuration_tip);
                    activity.finishWithAnimation();
                    break;
                default:
                    break;
            }
        }

        /**
         * Link and other-app launches show a toast; any other launch returns the code as the
         * activity result so the caller can read it.
         */
        private void finishForLoginFailResult(int result) {
            if (!LoadingActivity.this.showLinkedOrThirdLoginFailToast(result)) {
                LoadingActivity.this.setResult(result);
            }
            LoadingActivity.this.finishWithAnimation();
        }

        private void showUpdateDialog(UpdateResponse updateResponse){
            // Called from an asynchronous update-check callback, so the activity may already be
            // closing; the dialog is shown only while it is alive.
            if (LoadingActivity.this.isFinishing() || LoadingActivity.this.isDestroyed()) {
                return;
            }

            // show update dialog
            PrivateUpdateDialog privateUpdateDialog = new PrivateUpdateDialog(LoadingActivity.this.context, R.style.inputRoomPasswordDialog, new LoadingActivity.PrivateUpdateDialogDismissCallback());
            privateUpdateDialog.setUpdateResponse(updateResponse);
            privateUpdateDialog.show();
        }

        /**
         * Handles the entrance-config result. The message bundle carries isSuccess and, on
         * success, a server type and a semicolon-separated list of address URLs.
         */
        private void onConfigCenterCallback(Message msg) {
            Logger.info(TAG, "ConfigCenterCallback");
            if (msg == null) {
                return;
            }

            // 是否请求成功
            Bundle bundle = msg.getData();
            boolean isSuccess = bundle.getBoolean("isSuccess");
            Logger.info(TAG, "ConfigCenterCallback isSuccess:" + isSuccess);

            if (!isSuccess) {
                // On the server that isCurFMServer reports, a failed entrance request is a login
                // failure with code 2001. Otherwise the server is marked as old private cloud and
                // an update check runs; each outcome ends in enterOldPrivateCloudMeeting, success
                // doing so once the update dialog is dismissed.
                if (ServerManager.getInstance().isCurFMServer()) {
                    LoadingActivity.this.sendAccountLoginFailMsg(2001);
                } else {
                    GlobalData.setIsOldPrivateServer(true);
                    ShareUtil.setShare(HstApplication.getContext(), "server_private_setting", true);

                    CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
                        @Override
                        public void checkSuccess(UpdateResponse info) {
                            showUpdateDialog(info);
                        }

                        @Override
                        public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
                            LoadingActivity.this.getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "onCheckFail() errorCode=" + errorCode);
                        }

                        @Override
                        public void checkCanceled() {
                            LoadingActivity.this.getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "checkCanceled()");
                        }
                    });
                }
                return;
            }

            // A successful entrance config means the server is not old private cloud, recorded
            // both in GlobalData and in shared preferences.
            GlobalData.setIsOldPrivateServer(false);
            ShareUtil.setShare(HstApplication.getContext(), "server_private_setting", false);

            String type = bundle.getString("server");
            // A public-cloud answer on a server other than the one isCurFMServer reports registers
            // the cached last server address as a public-cloud server.
            if ("public".equals(type) && ServerManager.getInstance().isCurFMServer() == false) {
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                ServerConfig.addPublicCloudServer(LoadingActivity.this, loginParam.lastServerAddr);
            }

            String address = bundle.getString("address");
            // For example, "a;b" gives the array ["a","b"]. "a" is requested first, and
            // ServerAddressCallback.fail moves on to "b"; setUrls resets the index to 0 for each
            // new list.
            String[] urls = address.split(";");
            LoadingActivity.this.getServerAddressCallback.setUrls(urls);

            // 开始请求
            String url = urls[0];

            // 请求服务器地址
            AnalysisRequest analysisRequest = new AnalysisRequest();
            analysisRequest.getServerAddress(LoadingActivity.this.getServerAddressCallback, new ServerAddressRequestDto(), url);
        }

        private void onShowUpdateDialog(Message msg) {
            // The object was put there by UpdateHttpCallback and is always an UpdateResultDto with
            // a new version.
            UpdateResultDto updateResultDto = (UpdateResultDto) msg.obj;

            PublicUpdateDialog publicUpdateDialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            publicUpdateDialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            publicUpdateDialog.setUpdateResponse(updateResultDto);
            publicUpdateDialog.show();
        }

        private void onCheckUpdate() {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            // The update check goes out with the current company id; its callback then requests
            // the network config.
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId());
            Logger.info(TAG, "onCheckUpdate (1035): " + updateRequestDto.getCurversion());

            analysisRequest.getUpdateRequest(LoadingActivity.this.updateCallback, updateRequestDto);
        }

        private void requestGetPaas() {
            HttpRequest httpRequest = new HttpRequest();
            // Registered-user PaaS credentials; the reply is handled by getPaasCallBack.
            httpRequest.getPaasAuthInfo(LoadingActivity.this.getPaasCallBack);
        }

        private void requestGetAnonymousPaas() {
            Logger.info(TAG, "requestGetAnonymousPaas");
            long userId = ConfDataContainer.getInstance().getLocalUserId();
            PaasOnlineParam paasOnlineParam = GlobalData.getPaasInfo();
            // The native user id is stored on the shared PaaS parameters before the request. The
            // cast to int keeps only the low 32 bits of the long id.
            paasOnlineParam.setUserId((int) userId);
            GlobalData.setPaasInfo(paasOnlineParam);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.getAnonymousPaasAuthInfo(userId, LoadingActivity.this.getPaasCallBack);
        }

        private void onLoginSuccess(LoadingActivity activity) {
            // Room caches are cleared before any navigation, so the room list reloads for the user
            // who just logged in.
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);

            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                activity.startRoomListActivity();
            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                if (null != activity.linkParser) {
                    // A link without a room (room id -1) opens the room list, and a link with a
                    // room enters it directly. If linkParser is null nothing happens.
                    if (activity.linkParser.getRoomId() == -1) {
                        activity.startRoomListActivity();
                    } else {
                        activity.requestEnterMeeting();
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                activity.startRoomListActivity();
            }
        }
    }

    // 请求服务器地址
    class ServerAddressCallback implements HttpCallback {
        /**
         * Per-flow state. bundle holds the credentials or room id set by transferTypeByNextAction,
         * and urls with index record which config-centre address is being tried.
         */
        Bundle bundle = null;
        String[] urls = null;
        int index = 0;

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Each new URL list restarts from its first entry.
         */
        public void setUrls(String[] urls) {
            this.urls = urls;
            this.index = 0;
        }

        private void requestQqWeChatLogin() {
            // Needs a stored binding response with an open id, a token and a login type; if any is
            // missing the screen simply closes.
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (loginResponse == null) {
                finishWithAnimation();
                return;
            }
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();
            LoginResponse.LoginType type = loginResponse.getType();

            if (TextUtils.isEmpty(openId)
                    || TextUtils.isEmpty(token)
                    || type == null) {
                finishWithAnimation();
                return;
            }

            // Maps the binding's login type to the request's third-party string; any other type
            // sends an empty string.
            String otherType = "";
            if (type == LoginResponse.LoginType.QQ) {
                otherType = "third_party_qq";
            } else if (type == LoginResponse.LoginType.WeChat) {
                otherType = "third_party_wx";
            }

            HttpRequest httpRequest = new HttpRequest(context);
            httpRequest.loginRequest(openId, token, otherType, 0, qqWeChatCallback);
        }

        private void fmAccountLogin(String userName, String password) {
            // Caches the credentials first, then sends the HTTP password login. A scanned link
            // supplies its password-hash flag; every other path sends 0.
            setLoginInfoToCache(userName, password);

            int keyUmd5PwdType = 0;
            if (null != linkParser) {
                keyUmd5PwdType = linkParser.getKeyUmd5Pwd();
            }

            HttpRequest httpRequest = new HttpRequest(context);
            httpRequest.loginRequest(userName, password, "password", keyUmd5PwdType, httpCallback);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Log.i("ConfigCenter", result);

                // Keeps only the first URL of each service type and skips types with no addresses.
                // For example, a result of type X with addresses [u1, u2] and type Y with []
                // updates only X to u1.
                ServerAddressResultDto serverAddressResultDto = new Gson().fromJson(result, ServerAddressResultDto.class);
                Map<String, String> updateMap = new HashMap<>();

                for (ServerAddressResultDto.Result ser : serverAddressResultDto.getResult()) {
                    if (ser.getAddresses() == null || ser.getAddresses().isEmpty()) {
                        continue;
                    }
                    updateMap.put(ser.getType(), ser.getAddresses().get(0).getUrl());
                }
                ServerConfig.updateAddress(LoadingActivity.this, updateMap);

                // The analytics event URL comes from the newly applied address map, so it must be
                // set after updateAddress.
                EventDao.setEventUrl(ServerConfig.getAddress("ANALYSIS_POST_EVENT"));
            } catch (Exception e) {
                // Any parse or I/O failure ends the flow as a login failure with code 2001,
                // whatever the request type.
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
                return;
            }
            Logger.info(TAG, "updateCallback.type" + updateCallback.type);
            ConfigModel configModel = ConfigModel.getInstance();

            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    if (null == bundle) {
                        return;
                    }

                    String name = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String password = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                        return;
                    }
                    // Local config is taken from the config-centre URL that just answered, at the
                    // current index.
                    configModel.obtainLocalConfig(urls[index]);

                    // 通过配置中心地址判断是否为私有云
                    boolean isPrivateMode = GlobalData.isOldPrivateServer();

                    // When the server is old private or has no OAUTH_GET_TOKEN address, only the
                    // private account login runs. Otherwise the HTTP login runs, and on a server
                    // that isCurFMServer does not report the private login also runs; its success
                    // callback then does not post LOGIN_SUCCESS, because the HTTP chain does.
                    if (isPrivateMode || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                        isPrivateAccountLoginFinished = false;
                        AccountLoginManager.getInstance().login(name, password, new PrivateLoginCallback());
                    } else {
                        fmAccountLogin(name, password);
                        boolean fmServerMode = ServerManager.getInstance().isCurFMServer();
                        if (fmServerMode == false) {
                            isPrivateAccountLoginFinished = false;
                            AccountLoginManager.getInstance().login(name, password, new PrivateLoginCallback());
                        }
                    }
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN: {
                    if (null == bundle) {
                        return;
                    }
                    long roomId = bundle.getLong("roomId");
                    if (roomId <= 0) {
                        return;
                    }
                    // On the server that isCurFMServer reports, the room's info is fetched before
                    // the update check. Any other server goes straight to the update request with
                    // a null company id.
                    if (ServerManager.getInstance().isCurFMServer()) {
                        configModel.obtainLocalConfig(urls[index]);
                        new HttpRequest(context).getRoomInfo(getRoomInfoCallback, roomId + "");
                    } else {
                        configModel.obtainLocalConfig(urls[index]);
                        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
                        new AnalysisRequest().getUpdateRequest(updateCallback, updateRequestDto);
                    }
                    break;
                }
                case UpdateHttpCallback.TENCENT_LOGIN:
                    configModel.obtainLocalConfig(urls[index]);
                    // Third-party login needs no bundle, so it applies the local config and sends
                    // the login request.
                    requestQqWeChatLogin();
                    break;
                case UpdateHttpCallback.ROOM_LIST_JOIN:
                    // Room-list joins skip loading local config and the room lookup and go
                    // straight to the update check.
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                    break;
                default:
                    break;
            }
            // Clears the flow data after dispatch; the early returns above leave it set.
            bundle = null;
        }

        /**
         * Continues on an old private cloud after entrance config fails. This runs before success
         * ever clears bundle, so an account login can still read its credentials here. Room flows
         * skip login and start the room directly.
         */
        public void enterOldPrivateCloudMeeting() {
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    String name = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String password = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                        return;
                    }
                    isPrivateAccountLoginFinished = false;
                    AccountLoginManager.getInstance().login(name, password, new PrivateLoginCallback());
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                case UpdateHttpCallback.ROOM_LIST_JOIN:
                    requestEnterMeeting();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void fail(Call call, int errorCode) {

            boolean fmServerMode = ServerManager.getInstance().isCurFMServer();

            // Tries the next URL unless the server is the one isCurFMServer reports or the list is
            // used up. With three URLs, a failure at index 0 moves to 1 because 3 > 1, and a
            // failure at index 2 fails because 3 > 3 is false.
            if (fmServerMode || hasNextUrl() == false) {
                Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + errorCode);
                sendAccountLoginFailMsg(2001);
            } else {
                index++;
                // 开始请求
                String url = urls[index];
                new AnalysisRequest().getServerAddress(getServerAddressCallback, new ServerAddressRequestDto(), url);
            }
        }

        private boolean hasNextUrl() {
            // True while another URL remains after the current index; a null list counts as none.
            return urls != null && urls.length > index + 1;
        }
    }

    // 请求更新
    class UpdateHttpCallback implements HttpCallback {
        /**
         * Request types shared by the two callbacks. The default 0 matches none of them, so
         * judgeType and ServerAddressCallback do nothing for it.
         */
        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;
        public static final int TENCENT_LOGIN = 3;
        public static final int ROOM_LIST_JOIN = 4;

        private int type = 0;

        @Override
        public void success(Call call, Response response) {
            // A reply that cannot be read, or one without a new version, moves on to the network
            // config. A new version first shows the dialog, whose dismissal decides whether to
            // continue.
            UpdateResultDto updateResultDto = null;
            try {
                String result = response.body().string();
                Logger.info(TAG, "UpdateHttpCallback (616): " + result);
                Gson gson = new Gson();
                updateResultDto = gson.fromJson(result, UpdateResultDto.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            if (updateResultDto == null) {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
                return;
            }

            if (updateResultDto.isHasNewVersion()) {
                Message msg = new Message();
                msg.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                msg.obj = updateResultDto;
                handler.sendMessage(msg);
            } else {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
            }

            // Reached only with a parsed result, since the null case returned above.
            CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
        }

        @Override
        public void fail(Call call, int errorCode) {
            // A failed update check does not stop the flow.
            new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The last step of the chain, run after the network config reply whether it succeeded or
         * not. Illegal configuration stops everything first; account and third-party logins then
         * need PaaS credentials only when FSP is on, and room flows go to room entry.
         */
        public void judgeType() {
            if (isIllegalConfiguration()) {
                handler.sendEmptyMessage(HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL);
                return;
            }
            switch (type) {
                case ACCOUNT_LOGIN:
                case TENCENT_LOGIN:
                    boolean result = ConfigChannelModel.getInstance().getFspConfigState();
                    if (result) {
                        // 请求paas权限信息
                        handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS);
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    }
                    break;

                case ROOM_NUMBER_LOGIN:
                case ROOM_LIST_JOIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Single instances for the whole activity, so the request type and flow data set by one step
     * are what later callbacks read; each launch runs one flow.
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();
    private ServerAddressCallback getServerAddressCallback = new ServerAddressCallback();

    // 获取配置中心网络配置
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // The channel config is cleared and replaced only after the reply parses. A parse
            // failure before the clear leaves the previous config in place, and judgeType runs
            // either way.
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto configNetResultDto = gson.fromJson(result, ConfigNetResultDto.class);

                LogUtil.i("Config", "Set " + gson.toJson(configNetResultDto.resultToMap()));

                ConfigChannelModel channelModel = ConfigChannelModel.getInstance();
                Map<String, String> map = configNetResultDto.resultToMap();

                channelModel.clear();
                channelModel.setConfigByMap(map);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int errorCode) {
            updateCallback.judgeType();
        }
    };

    // 登录请求
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Stores the login result and asks for the current user. A parse failure posts an
                // empty LOGIN_FAIL message, whose arg1 is 0, so the failure handling sees code 0.
                String result = response.body().string();

                Gson gson = new Gson();
                HttpLoginInfo loginInfo = gson.fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(loginInfo);
                new HttpRequest(LoadingActivity.this).getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            sendAccountLoginFailMsg(errorCode);
        }
    };

    private void sendAccountLoginFailMsg(int errorCode) {
        // obtainMessage takes the message from the handler's pool with its target already set; the
        // error code travels in arg1.
        Message msg = handler.obtainMessage();
        msg.arg1 = errorCode;
        msg.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(msg);
    }

    // 获取paas信息 返回
    private HttpCallback getPaasCallBack = new HttpCallback() {
        // Fills the shared PaaS parameters from the credential reply and then posts
        // HANDLER_MSG_LOGIN_PAAS. Any exception, including a missing result object, posts
        // HANDLER_MSG_GET_PAAS_FAIL instead.
        @Override
        public void success(Call call, Response response) {
            String result;
            try {
                result = response.body().string();
                Gson gson = new Gson();
                PaasAuthInfoDto paasAuthInfoDto = gson.fromJson(result, PaasAuthInfoDto.class);

                PaasOnlineParam paasOnlineParam = GlobalData.getPaasInfo();
                paasOnlineParam.setAppId(paasAuthInfoDto.getResult().getAppId());
                paasOnlineParam.setToken(paasAuthInfoDto.getResult().getToken());
                // The terminal type is fixed at 23. The mutex terminal comes from the Android
                // entry of the exclusion group, or is "2" when the reply has no group.
                paasOnlineParam.setTerminalType(23);
                if (paasAuthInfoDto.getResult().getExclusionGroup() != null) {
                    String exclusionGroup = String.valueOf(paasAuthInfoDto.getResult().getExclusionGroup().getTerminalAndroid());
                    paasOnlineParam.setMutexTerminal(exclusionGroup);
                } else {
                    paasOnlineParam.setMutexTerminal("2");
                }
                paasOnlineParam.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
                paasOnlineParam.setServerAddrLink(ServerConfig.getAddress("FSP_ACCESS"));

                // 匿名登录
                if (isNumberLogin) {
                    // Anonymous room-number logins go online as unregistered users; all others as
                    // registered users.
                    paasOnlineParam.setRegisterUser(false);
                } else {
                    paasOnlineParam.setRegisterUser(true);
                }

                GlobalData.setPaasInfo(paasOnlineParam);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS);
            } catch (Exception e) {
                Logger.info(TAG, Log.getStackTraceString(e.fillInStackTrace()));
                handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            Logger.error(TAG, "get Paas auth info error : " + errorCode);
            handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
        }
    };

    /**
     * This activity is registered before logging in so that onOnline and onOffline reach it. An
     * immediate false from loginPaas with FSP on is treated as a login failure.
     */
    private void requestLoginPaas(boolean isSaveUserPass) {
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
        PaasOnlineParam paasOnlineParam = GlobalData.getPaasInfo();
        boolean result = InstantMeetingModel.getInstance().loginPaas(paasOnlineParam, isSaveUserPass);
        if (ConfigChannelModel.getInstance().getFspConfigState() && !result) {
            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
        }
    }

    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Same handling as the password login: store the result, then fetch the current
                // user. A parse failure is reported with code 2001.
                String result = response.body().string();
                Gson gson = new Gson();
                HttpLoginInfo loginInfo = gson.fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(loginInfo);
                new HttpRequest(LoadingActivity.this).getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // An HTTP 400 from this login opens LoginSuccessActivity and closes this screen
            // instead of reporting a failure.
            if (errorCode == 400) {
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(errorCode);
            }
        }
    };

    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Every outcome, success, parse error or HTTP failure, continues to the update check,
            // so user details are filled in when available but are not required.
            try {
                String result = response.body().string();
                Logger.info(TAG, "getCurrentUserCallback success");
                Gson gson = new Gson();

                CurrentUserInfo userInfo = gson.fromJson(result, CurrentUserInfo.class);
                GlobalData.setCurrentUserInfo(userInfo.getUserInfo());

                PaasOnlineParam paasOnlineParam = GlobalData.getPaasInfo();
                // Integer.valueOf throws for a non-numeric id; the catch below still continues the
                // flow.
                paasOnlineParam.setUserId(Integer.valueOf(userInfo.getUserInfo().getUserId()));
                paasOnlineParam.setCompanyId(userInfo.getUserInfo().getCompanyId());
                GlobalData.setPaasInfo(paasOnlineParam);

                XmlUtil.saveUserName(LoadingActivity.this, userInfo.getUserInfo().getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, userInfo.getUserInfo().getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, userInfo.getUserInfo().getUserLevel());

                boolean isOldPrivateMode = GlobalData.isOldPrivateServer();
                boolean isFM = ServerManager.getInstance().isCurFMServer();
                // A successful HTTP login on a server that is neither old private nor the one
                // isCurFMServer reports also counts as a private account login.
                if (!isOldPrivateMode && !isFM) {
                    GlobalData.setPrivateAccountLogin(true);
                }
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    // 获取房间信息 返回
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                PreRoomInfoResultDto preRoomInfoResultDto = new Gson().fromJson(result, PreRoomInfoResultDto.class);
                // 房间不存在
                if (preRoomInfoResultDto.getResCode() == 20401L) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                    return;
                }
                PreRoomInfo preRoomInfo = preRoomInfoResultDto.getRoomInfo();
                // A missing room object is stored as an empty PreRoomInfo, so later readers do not
                // get null.
                GlobalData.setPreRoomInfo(preRoomInfo == null ? new PreRoomInfo() : preRoomInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    private void startRoomListActivity() {
        // Navigation waits 400 ms and re-checks that the activity is still active before opening
        // the room list.
        if (!isForceLogin) {
            handler.postDelayed(() -> {
                if (UiHelper.isActivityActive(this)) {
                    turnToRoomListActivity();
                }
            }, 400);
        }
    }

    private void turnToRoomListActivity() {
        // Opens the room list with the forward transition and closes this screen.
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    // 试用会议登录
    private void tryoutEnterMeeting() {

        // Room id text comes from the stored network settings. Empty text ends the method without
        // closing the screen, and unparsable text leaves the id at 0.
        String roomIdText = NetworkXML.getTryoutRoomId(this).trim();
        if (TextUtils.isEmpty(roomIdText)) {
            return;
        }
        long roomId = 0;
        try {
            roomId = Long.parseLong(roomIdText);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        }

        Random random = new Random();
        // nextInt(899) returns 0 to 898, so the suffix ranges from 100 to 998; for example, 0
        // gives a display name ending in "用户100".
        int num = random.nextInt(899) + 100;
        String name = Build.MODEL + "用户" + num;
        setLoginParamForRoomIdLogin(roomId, name);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // A tryout uses a fixed room password, so the native password prompt is answered without
        // user input.
        loginParam.roomPassword = "111111";
        setLoginParam(loginParam);

        // 设置当前房间信息
        if (setCurrentRoomInfo(roomId) == false) {
            return;
        }

        // Saved again after setCurrentRoomInfo so that the cache and storage match the password
        // set above.
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
    }

    // 设置当前房间信息
    private boolean setCurrentRoomInfo(long roomId) {
        // Builds a RoomInfo holding only the id. Callers abort when the container rejects it.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomID = roomId;
        return ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);
    }

    // 会话状态失败
    private void dealSessionFail() {

        // For private-link room-number logins this moves to the next server, restarts startup and
        // re-arms the timeout. With two servers: dealLinkMode uses server 0 (index becomes 1), the
        // first failure tries server 1 (index 2), and the second failure finds 2 >= 2 and fails
        // with code 2001.
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            Logger.info(TAG, "private link login room, so try other address");
            // 其他地址的倒计时
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
        } else {
            Logger.info(TAG, "startup timeout  cancelLogin startup");
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(2001);
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A null startup state means the room login was cancelled or released, so a timeout
            // firing late does nothing.
            if (null == startupRoomConfState) {
                return;
            }
            dealSessionFail();
        }
    };

    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);
        // The join password is cleared once the meeting opens, so inputRoomPassword cannot reuse
        // it later.
        meetingPasswordByJoinMeeting = "";
        InstantMeetingModel.getInstance().setOnlineState(true);
        //一些手机去掉转场动画
        if (isNormalDevice()) {
            // Brands listed in SPECIAL_DEVICES skip the transition animation.
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }

        if (null != startupRoomConfState) {
            // The native startup state is released because the meeting screen takes over.
            startupRoomConfState.release();
        }
        finish();
    }

    private void setLoginParamForRoomIdLogin(long roomId, String name) {

        // An empty name leaves the cached parameters untouched.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // A logged-in user with a pending invite joins as an account user (type 1) and consumes
        // the invite by resetting its id to -1. Everyone else joins as a guest (type 2) with
        // unregistered login.
        if (GlobalData.getLoginPass() && InstantMeetingModel.getInstance().getInviteId() != -1) {
            loginParam.userLoginType = 1;
            loginParam.loginWithUnRegister = false;
            InstantMeetingModel.getInstance().setInviteId(-1);
        } else {
            loginParam.userLoginType = 2;
            loginParam.loginWithUnRegister = true;
        }

        // 房间号和昵称
        loginParam.loginRoomID = roomId;
        loginParam.lastNickName = name;
        // Any earlier room password is dropped; inputRoomPassword supplies one when the room needs
        // it.
        loginParam.roomPassword = null;
        loginParam.exitNormalOnMeetingRoom = true;

        // 设置当前房间信息
        if (setCurrentRoomInfo(roomId) == false) {
            return;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void setLoginParam(LoginParam loginParam) {

        // Null is ignored; otherwise the parameters are put in the cache and the cache is saved.
        if (loginParam == null) {
            return;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    //处理session数据
    private class StartupRoomConfStateNotifyImpl implements StartupRoomConfStateNotify {

        /**
         * Builds the room-password prompt with a style chosen by SDK level (below 23 or not).
         * Confirming saves the password and restarts startup with it; cancelling marks a normal
         * exit and cancels the room login.
         */
        private InputPasswordDialog getInputPasswordDialog() {
            InputPasswordDialog inputPasswordDialog;
            if (Build.VERSION.SDK_INT < 23) {
                inputPasswordDialog = new InputPasswordDialog(context, R.style.inputRoomPasswordDialog);
            } else {
                inputPasswordDialog = new InputPasswordDialog(context, R.style.NormalDialog);
            }
            inputPasswordDialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void okOnClick(String password) {
                    LoginHelper.saveRoomPasswordByInputPasswordDialog(password);
                    startUpRoomWithPassword(password);
                }

                @Override
                public void cancelOnClick() {
                    setNormalExitAndCancelRoomLogin();
                }
            });
            return inputPasswordDialog;
        }

        private void startMeetingActivity() {
            GlobalData.setIsMeetingEnter(true);
            // The room password is cleared from the cached login parameters before leaving, so it
            // is not kept for the next login.
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = null;
            setLoginParam(loginParam);

            // Link and other-app launches open the meeting with roomLoginType 2, all others with
            // 0.
            int roomLoginType = isThirdLogin ? 2 : 0;
            Intent intent = new Intent(context, MeetingActivity.class);
            intent.putExtra("roomLoginType", roomLoginType);

            //一些手机去掉转场动画
            if (isNormalDevice()) {
                turnToMeetingActivityAndFinish(intent);
            } else {
                // On listed brands the launch waits 400 ms and re-checks that the activity is
                // active before starting the meeting.
                handler.postDelayed(() -> {
                    if (UiHelper.isActivityActive(getActivity())) {
                        getActivity().turnToMeetingActivityAndFinish(intent);
                    }
                }, 400);
            }
        }

        LoadingActivity getActivity() {
            return LoadingActivity.this;
        }

        @Override
        public void onUserCancel() {
            Logger.info(TAG, "OnUserCancel()");
        }

        @Override
        public void onState(int state) {
            Logger.info(TAG, "OnState() state=" + state);

            // The recorded state lets cancelLogin ignore back presses from state 5 on.
            enterRoomState = state;

            if (state == 3) {
                // Reaching state 3 stops the 30-second timeout. If it arrives 10 s after
                // requestEnterMeeting, the pending timeoutRunnable is removed and cannot fire
                // later.
                handler.removeCallbacks(timeoutRunnable);
            }
            Logger.info(TAG, "verity room isNumberLogin:" + isNumberLogin);
            Logger.info(TAG, "verity room fsp state:" + ConfigChannelModel.getInstance().getFspConfigState());

            // State 11 follows verityUser. For anonymous logins with FSP on it triggers the
            // anonymous PaaS credential request.
            if (state == 11 && isNumberLogin) {
                //如果是中间层，则需要获取paas信息
                if (ConfigChannelModel.getInstance().getFspConfigState()) {
                    handler.sendEmptyMessage(HANDLER_MSG_VERITY_ROOM);
                }
            }

            String enterProgress = getEnterMeetingProgress(state);
            progressTextView.setText(enterProgress);
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(TAG, "OnSessionCreateFailed()");
            // Session creation failure and session close are both handled by dealSessionFail, the
            // same as a timeout.
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        @Override
        public void onNeedUpdate(boolean bForce, String strUpgradeVersion, String[] adrs) {
            Logger.info(TAG, "OnNeedUpdate() mustUpdate=" + bForce + " strUpgradeVersion=" + strUpgradeVersion);

            // 原生层会触发 onActionResult 回调
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onActionResult(int result) {
            Logger.info(TAG, "OnActionResult() result=" + result);

            // 0 is the only success result. Any other result detaches this activity from PaaS
            // online-state callbacks before the failure handling runs.
            if (result == 0) {
                startMeetingActivity();
            } else {
                InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
                handleEnterRoomActionFail(result);
            }
        }

        private void handleEnterRoomActionFail(int result) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            // 房间列表、搜索、试用登录时替换ServerNotReadyForMeeting错误码
            if (loginType == LOGIN_TYPE_ROOM_LIST
                    || loginType == LOGIN_TYPE_ROOM_SEARCH
                    || loginType == LOGIN_TYPE_TRYOUT){
                // Only list, search and tryout joins turn 8450 into 8469; other modes, and other
                // codes, pass through unchanged.
                if (result == 8450){
                    result = 8469;
                }
            }
            finishForEnterRoomFailResult(result);
        }

        @Override
        public void inputRoomPassword(String roomPassword) {
            Logger.info(TAG, "InputRoomPassword() hasPassword=" + !TextUtils.isEmpty(roomPassword));
            // The counter is never reset, so only the first password request tries a preset
            // password, taken in the order join password, other-app password, link password. For
            // example, with a join password set the first request uses it automatically; if the
            // native layer asks again the count is 2 and the dialog opens with the error tip,
            // which then shows on every later prompt.
            passwordErrorCount++;
            // 加入会议有房间密码时，优先调用该方法
            if (null != meetingPasswordByJoinMeeting
                    && !meetingPasswordByJoinMeeting.isEmpty()
                    && passwordErrorCount <= 1) {
                startUpRoomWithPassword(meetingPasswordByJoinMeeting);
            } else if (null != startMiddleTierPassword
                    && !startMiddleTierPassword.isEmpty()
                    && passwordErrorCount <= 1) {
                startUpRoomWithPassword(startMiddleTierPassword);
            } else if (linkParser != null && linkParser.getRoomPassword() != null
                    && passwordErrorCount <= 1) {
                startUpRoomWithPassword(linkParser.getRoomPassword());
            } else {
                InputPasswordDialog inputPasswordDialog = getInputPasswordDialog();
                inputPasswordDialog.show();
                if (passwordErrorCount > 1) {
                    String tips = getString(R.string.hst_passwordError);
                    inputPasswordDialog.setError(tips);
                }
            }
        }

    }

    private void startUpRoomWithPassword(String password) {
        // An empty password is ignored; otherwise it is saved to the login parameters before the
        // startup is retried.
        if (!TextUtils.isEmpty(password)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = password;
            setLoginParam(loginParam);

            initStartupRoomConfState();
            // 原生层会触发 onActionResult 回调
            startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
        }
    }

    private void requestEnterMeeting() {
        try {
            // Pushes the latest local config to the native layer before startup. A failure here is
            // only logged, and startup goes ahead.
            Logger.info("Config", "Get " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            // 最新配置文件发送给原生层生效
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        initStartupRoomConfState();

        // 原生层会触发 onActionResult 回调
        startupRoomConfState.startupMeetingRoom();

        // Arms the 30-second timeout. It is cleared by state 3, by cancelling or by
        // dealSessionFail re-arming it.
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    private void verityUser() {
        // Unlike requestEnterMeeting this arms no timeout; progress continues through onState,
        // with state 11 leading to the anonymous PaaS request.
        initStartupRoomConfState();

        try {
            Logger.info("Config", "Get " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            // 最新配置文件发送给原生层生效
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        startupRoomConfState.veriyfyUser();
    }

    //房间号登录处理
    private void roomNumberEnterMeeting(Intent intent) {
        finishByIntentNull(intent);
        // The join password is stored for inputRoomPassword. The anony extra defaults to true, so
        // a caller that omits it joins anonymously.
        meetingPasswordByJoinMeeting = intent.getStringExtra("meetingPassword");

        long roomID = intent.getLongExtra("roomId", -1);
        String displayName = intent.getStringExtra("nickname");
        isNumberLogin = intent.getBooleanExtra("anony", true);

        // A missing room id (-1) or an empty nickname closes the screen.
        if (TextUtils.isEmpty(displayName) || roomID == -1) {
            finishWithAnimation();
            return;
        }

        setLoginParamForRoomIdLogin(roomID, displayName);

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomID);

        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
    }

    // 帐号登录处理
    private void accountEnterMeeting(Intent intent) {
        // The room is looked up by id alone, or by id plus node when roomNodeId is given; a failed
        // lookup closes the screen without the exit animation.
        finishByIntentNull(intent);

        //读取RoomID
        long roomID = intent.getLongExtra("roomId", -1);

        if (roomID == -1) {
            finishWithAnimation();
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomID;

        String roomNodeId = intent.getStringExtra("roomNodeId");

        if (roomNodeId == null) {
            if (setCurrentRoomInfo(roomID) == false) {
                finish();
                return;
            }
        } else {
            if (ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomID, roomNodeId) == false) {
                finish();
                return;
            }
        }

        setLoginParam(loginParam);

        // FM服务器时设置用户名和密码
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        // On the server that isCurFMServer reports, when both a current user and a binding
        // response exist, the stored username and password are written into the login parameters
        // and saved a second time.
        if (currentUserInfo != null && loginResponse != null &&
                ServerManager.getInstance().isCurFMServer()) {
            loginParam.lastUserName = currentUserInfo.getUserName();
            loginParam.userPassword = currentUserInfo.getPassword();
            setLoginParam(loginParam);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomID);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_LIST_JOIN, bundle, false);
    }

    private boolean dealLinkMode(Intent intent) {
        // Parses the scanned URI and picks the server: the link's first server for private links,
        // or the default server otherwise. Account links log in; guest links join by room number.
        finishByIntentNull(intent);
        Uri uri = intent.getData();
        linkParser = new HstLinkParser();
        if (!linkParser.parseUri(uri)) {
            return false;
        }

        ConfigModel.getInstance().freshFeatureVersion();
        List<ServerParam> servers = linkParser.getServers();
        if (linkParser.isPrivateServer()) {
            // A private link must carry at least one server, since the first one is used without
            // checking.
            ServerManager.getInstance().setCurServer(servers.get(0).serverAddress, servers.get(0).serverPort);
        } else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }

        // 房间id
        long roomId = linkParser.getRoomId();
        // 昵称
        String displayName = linkParser.getUserName();
        // 是否是帐号登录
        if (linkParser.isAccountLogin()) {
            // 帐号登录
            Logger.info(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(servers);
            }
            loginType = LOGIN_TYPE_LINK_ACCOUNT;
            // Account links store the target room first, so onLoginSuccess can enter it after the
            // account login.
            if (setCurrentRoomInfo(roomId) == false) {
                return false;
            }
            String userPwd = linkParser.getUserPassword();
            requestAccountLogin(displayName, userPwd);
        } else if (linkParser.isGuestLogin()) {
            // 房间号登录
            Logger.info(TAG, "GuestLogin now");
            isNumberLogin = true;
            setLoginParamForRoomIdLogin(roomId, displayName);
            if (linkParser.isPrivateServer()) {
                // Private guest links keep every server the link lists.
                // setPrivateRoomLinkLoginServer applies the first one now and advances the index
                // for dealSessionFail.
                loginType = LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = servers;
                setPrivateRoomLinkLoginServer();
            }
            Bundle bundle = new Bundle();
            bundle.putLong("roomId", roomId);
            transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
        } else {
            // 登录类型错误
            Logger.info(TAG, "loginType error");
            return false;
        }
        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    //只有内网房间号登录需要设置多个地址
    private boolean setPrivateRoomLinkLoginServer() {
        // Returns false once every server has been tried. Otherwise it applies the server at the
        // current index, moves the index on and returns true.
        if (privateServers.isEmpty() || privateRoomLoginServerIndex >= privateServers.size()) {
            return false;
        }
        ServerParam server = privateServers.get(privateRoomLoginServerIndex);
        ServerManager.getInstance().setCurServer(server.serverAddress, server.serverPort);
        privateRoomLoginServerIndex++;
        return true;

    }

    private boolean dealAppRoomMode(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        // Needs a non-zero room id and a nickname. A room password extra is kept for
        // inputRoomPassword, and roomNumberEnterMeeting then rereads the same intent's extras.
        Long roomId = extras.getLong("roomId", 0);
        String nickName = extras.getString("nickname", null);
        if (intent.getStringExtra("roomPassword") != null) {
            startMiddleTierPassword = intent.getStringExtra("roomPassword");
        }
        if (roomId != 0 && !TextUtils.isEmpty(nickName)) {
            roomNumberEnterMeeting(intent);
            return true;
        }
        return false;
    }

    private boolean dealAPPMode(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // All four strings are required. The server is set before the account login, and loginType
        // stays LOGIN_TYPE_ACCOUNT, so success opens the room list.
        String userName = bundle.getString("userName", null);
        String userPwd = bundle.getString("userPwd", null);
        String svrAddress = bundle.getString("svrAddress", null);
        String svrPort = bundle.getString("svrPort", null);
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(userPwd)
                || TextUtils.isEmpty(svrAddress)
                || TextUtils.isEmpty(svrPort)) {
            return false;
        }
        ServerManager.getInstance().setCurServer(svrAddress, svrPort);

        requestAccountLogin(userName, userPwd);
        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    private void finishForEnterRoomFailResult(int result) {
        // toast 进房间失败错误码提示
        ToastUtils.shortToast(ProtocolError.switchResult(this, result));
        cancelRoomLogin();
    }

    private boolean showLinkedOrThirdLoginFailToast(int result) {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action) || "intent_app_action".equals(action)) {
            // Codes 400 and 8449 both show the 8449 message; other codes show their own. Returning
            // true tells the caller not to set an activity result.
            if (result == 400 || result == 8449) {
                result = 8449;
            }
            ToastUtils.shortToast(ProtocolError.switchResult(this, result));
            return true;
        }
        return false;
    }

    private void sendEnterMeetingBroadcast() {
        // Broadcasts BROADCAST_INTENT_ENTER_MEETING for the external-launch paths, before their
        // login starts.
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        sendBroadcast(intent);
    }

    private String getEnterMeetingProgress(int state) {
        // States 0 to 12 map to progress strings; any other state shows this literal text
        // unchanged.
        String progress = "hst_loading";
        switch (state) {
            case 0:
                progress = getString(R.string.hst_enterProgess0);
                break;
            case 1:
                progress = getString(R.string.hst_enterProgess1);
                break;
            case 2:
                progress = getString(R.string.hst_enterProgess2);
                break;
            case 3:
                progress = getString(R.string.hst_enterProgess3);
                break;
            case 4:
                progress = getString(R.string.hst_enterProgess4);
                break;
            case 5:
                progress = getString(R.string.hst_enterProgess5);
                break;
            case 6:
                progress = getString(R.string.hst_enterProgess6);
                break;
            case 7:
                progress = getString(R.string.hst_enterProgess7);
                break;
            case 8:
                progress = getString(R.string.hst_enterProgess8);
                break;
            case 9:
                progress = getString(R.string.hst_enterProgess9);
                break;
            case 10:
                progress = getString(R.string.hst_enterProgess10);
                break;
            case 11:
                progress = getString(R.string.roomlist_verity_user);
                break;
            case 12:
                progress = getString(R.string.roomlist_verity_roominfo);
                break;
            default:
                break;
        }

        return progress;
    }

    private boolean isNormalDevice() {
        String brand = Build.BRAND;
        for (String specialDevice : SPECIAL_DEVICES) {
            // Case-insensitive substring match on the brand: "OPPO" lowercases to "oppo", which
            // contains "oppo", so the method returns false.
            if (brand.toLowerCase().contains(specialDevice)) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMainThread(BaseDto helperCallBackDto) {

    }

}
