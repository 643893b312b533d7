/*
 * Inflates the settings panel into this view, finds its rows, and routes their clicks to the
 * server settings screen, a browser login URL, the receive-video or call dialogs, or abstract
 * hooks that a subclass supplies. The constructor runs initView before initData, because initData
 * registers listeners on the views that initView found. initData also calls the subclass
 * visibility hooks while the superclass constructor is still running. The receive-video choice is
 * read again from XmlUtil before the dialog opens and when updateSettingState runs, and
 * displayReceiveVideoType turns it into a label. The rotate check box writes the two public static
 * rotate flags, which are shared across the process.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "Setting";

    public RelativeLayout rlSetServer;
    public RelativeLayout rlScreenRotate;

    public RelativeLayout rlMyCallSetting;
    public RelativeLayout rlMyDevice;
    public RelativeLayout rlTokenLogin;

    private RelativeLayout rlReceiveVideo;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlAbout;
    private TextView tvSetServer;
    private TextView tvReceiveVideo;
    public Context context;

    /**
     * Static, so it is shared by every SettingLayout and by outside readers. initData resets it to
     * true for each new panel, while lastScreenRotateIsOpen keeps whatever the check box last set.
     */
    public static boolean screenRotateIsOpen = true; // 默认支持屏幕旋转
    public static boolean lastScreenRotateIsOpen = true;

    /**
     * Cached copy of the stored setting. It is overwritten from XmlUtil in initData, in
     * updateSettingState and before the dialog opens, so the initial value is replaced during
     * construction.
     */
    private int receiveVideoType = 2;// 默认接收视频
    private ReceiveDialog receiveVideoTypeDialog;
    private CheckBox screenRotateCheckBox;

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must come first, since initData uses the fields it fills. The abstract hooks
        // called from initData run before any subclass field initializers, so subclass fields
        // still hold their defaults there.
        initView();
        initData();
    }

    private void initView() {
        // With attachToRoot true, the layout's views become children of this RelativeLayout and
        // inflate returns this, so findViewById searches the inflated tree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true);
        rlSetServer = contentView.findViewById(R.id.rl_set_server);
        rlScreenRotate = contentView.findViewById(R.id.rl_screen_rotate);
        rlReceiveVideo = contentView.findViewById(R.id.rl_receive_video);
        rlMyDevice = contentView.findViewById(R.id.rl_my_device);
        rlMyCallSetting = contentView.findViewById(R.id.rl_my_call);
        rlAbout = contentView.findViewById(R.id.rl_about);

        tvSetServer = contentView.findViewById(R.id.tv_set_server);
        tvReceiveVideo = contentView.findViewById(R.id.tv_receive_video);
        rlFeedback = contentView.findViewById(R.id.rl_feedback);

        screenRotateCheckBox = contentView.findViewById(R.id.screen_setting_rotate);
        rlTokenLogin = contentView.findViewById(R.id.rl_login_token);
    }

    private void initData() {
        // Each new panel starts with rotation enabled, whatever an earlier panel left in this
        // shared flag.
        screenRotateIsOpen = true;
        setServerVisibility();
        setRotateVisibility();
        setMyDeviceVisibility();
        setLoginTokenVisibility();

        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlMyCallSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlTokenLogin.setOnClickListener(this);

        screenRotateCheckBox.setOnCheckedChangeListener(new RotateCheckStateListener());

        // The dialog is built once, using the orientation at construction time, and is handed this
        // layout through setLayout. Its radio button starts at the stored receive setting.
        receiveVideoTypeDialog = new ReceiveDialog(context, ScreenUtils.isPortrait(getContext()));
        receiveVideoTypeDialog.setLayout(this);
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);

        // Call settings stay visible only when isCurFMServer or GlobalData.getLoginPass is true;
        // otherwise the row is removed from the layout.
        if(!ServerManager.getInstance().isCurFMServer() && !GlobalData.getLoginPass()){
            rlMyCallSetting.setVisibility(View.GONE);
        }

        Logger.info(TAG,"isStartRobotService:" + true);
    }

    /**
     * Reads the server setting, the stored receive type and the server kind again on each call, so
     * the labels show values changed after construction.
     */
    public void updateSettingState() {

        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_closed));
        }

        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);

        // The feedback row is toggled both ways on each call, so it shows only while isCurFMServer
        // is true.
        if (!ServerManager.getInstance().isCurFMServer()) {
            rlFeedback.setVisibility(GONE);
        } else {
            rlFeedback.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id here was registered in initData. The screen rotate row has no case because its
        // check box has its own listener.
        switch (v.getId()) {
            case R.id.rl_my_device:
                UmsAgent.onEvent(context, "setting_myDevice");
                showMyDeviceView();
                break;
            case R.id.rl_set_server:
                Intent intent = new Intent(context, ServerSettingActivity.class);
                context.startActivity(intent);
                // Needs an Activity context, or the cast throws ClassCastException.
                // overridePendingTransition applies the slide animations to the launch just
                // started.
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
                break;
            case R.id.rl_receive_video:
                UmsAgent.onEvent(context, "setting_receive");
                showReceiveVideoTypeDialog();
                break;
            case R.id.rl_about:
                UmsAgent.onEvent(context, "setting_about");
                showAboutView();
                break;
            case R.id.rl_feedback:
                UmsAgent.onEvent(context, "setting_feedback");
                showFeedBackView();
                break;
            case R.id.rl_my_call:
                UmsAgent.onEvent(context, "setting_calling");
                new CallSettingDialog(context).show();
                break;
            case R.id.rl_login_token:
                startTokenLogin();
                break;

        }
    }

    private void startTokenLogin() {
        String userCenterAddress = ServerConfig.getAddress("WS_USER_CENTER");
        // The address and token are joined as query parameters. For example, address A and token T
        // give "A?accessToken=T&origin=android", which ACTION_VIEW hands to an app that can open
        // the URI.
        String loginUrl = userCenterAddress + "?accessToken=" +
                GlobalData.getAccessToken() + "&origin=android";
        Logger.error(TAG,userCenterAddress);
        Uri uri = Uri.parse(loginUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private void showReceiveVideoTypeDialog() {
        // Acts as a toggle: a tap while the dialog is open closes it. Otherwise the stored value
        // is reloaded before showing, so the radio selection matches storage.
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            receiveVideoType = XmlUtil.getReceiveVideo(context);
            UmsAgent.onEvent(context, "setting_receive_load");
            receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }
    }

    /**
     * Covers the three ReceiveDataRules constants; any other value leaves the current label
     * unchanged.
     */
    public void displayReceiveVideoType(int type) {
        switch (type) {
            case ReceiveDataRules.RECEIVE_NONE:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_no));
                break;

            case ReceiveDataRules.RECEIVE_WIFI:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi));
                break;
            case ReceiveDataRules.RECEIVE_WIFI_AND_DATA:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi_and_data));
                break;
        }
    }

    private class RotateCheckStateListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both static flags take the new state; lastScreenRotateIsOpen is not reset by
            // initData, so it keeps this value across panels.
            screenRotateIsOpen = isChecked;
            lastScreenRotateIsOpen = screenRotateIsOpen;
            if (isChecked) {
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper with a 100 ms delay, so subscribers get the event on
                // the main thread after this callback has returned.
                handler.postDelayed(() -> EventBus.getDefault().post(new BaseDto(113)), 100);
                UmsAgent.onEvent(context, "Setting_Screen_Rotate_Open");
            } else {
                // When rotation is turned off, the logged event records the orientation the screen
                // was in at that moment.
                if (ScreenUtils.isPortrait(context)) {
                    UmsAgent.onEvent(context, "Setting_Screen_Vertical");
                } else {
                    UmsAgent.onEvent(context, "Setting_Screen_Horizontal");
                }
            }
        }
    }

    /**
     * The visibility hooks run from initData inside the constructor; the show hooks run from
     * onClick.
     */
    protected abstract void setServerVisibility();

    protected abstract void setMyDeviceVisibility();

    protected abstract void setLoginTokenVisibility();

    protected abstract void showMyDeviceView();

    protected abstract void setRotateVisibility();

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    public abstract void receiveVideoTypeChanged(int type);

}
