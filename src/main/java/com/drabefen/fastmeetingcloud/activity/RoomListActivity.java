/*
 * Hosts the main screen after login. Three fragments (room list, contacts, settings) share one
 * container, and a radio group switches which one is shown. The activity also launches the create
 * and join meeting screens, shows a first-run guide popup and handles leaving back to login.
 * onCreate runs initViews, initData and setDefaultFragment in that order, because each step uses
 * objects the previous one built. The room-list fragment type depends on ServerManager, and only
 * the private variant becomes the ExitRoomListListener that exitRoomList delegates to. EventBus
 * events, including type 225 posted by RoomListSettingActivity, can also trigger the exit, and the
 * activity unregisters from EventBus in onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.ContactFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.ContactPresenterImpl;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间列表界面
 *
 */
public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RoomListActivity";

    @BindView(R.id.iv_tcreate_group)
    ImageView ivCreateGroup;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_join_meeting)
    Button btnJoin;
    @BindView(R.id.btn_create_room)
    Button btnCreateMeeting;
    @BindView(R.id.rl_button_group)
    RelativeLayout rlButtonGroup;
    // 提示框
    ImageView ivKnow;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;

    @BindView(R.id.rg_check)
    RadioGroup radioGroup;
    @BindView(R.id.rb_contacts)
    RadioButton contactsButton;

    /**
     * Kept so the back key, onDestroy and showExitRoomListDialog can tell whether the exit
     * confirmation is up; it is null until first shown and is reset to null by
     * dismissExitRoomListDialog.
     */
    private DoubleButtonDialog exitRoomListDialog;

    /**
     * Holds RoomListFragment on the current FM server and PrivateRoomListFragment otherwise; it is
     * chosen once in initData and is the only fragment left visible by setDefaultFragment.
     */
    private BaseRoomListFragment roomListFragment;

    private ContactFragment contactFragment;
    private SettingFragment settingFragment;

    // 创建会议和加入会议弹出框
    private PopupWindow joinMeetingPopup;
    /**
     * Inflated in initViews because ivKnow is looked up inside it there, and initData wraps it in
     * the PopupWindow.
     */
    private View joinMeetingPopupView;

    // 是否在后台
    private boolean isPause = false;

    /**
     * Set only when the room list is a PrivateRoomListFragment; on the FM server it stays null, so
     * exitRoomList then finishes the activity directly.
     */
    private ExitRoomListListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");

        // The content view is set before initViews and initData touch any view.
        ScreenUtils.setContentViewWithOrientation(this,R.layout.activity_room_list);
        initViews();
        initData();
        // Must follow initData, which creates the three fragments this adds.
        setDefaultFragment();

        // 统计
        UmsAgent.onEvent(this, "meeting_launch");
    }

    @Override
    protected void initViews() {
        Logger.info(TAG, "initViews");
        // ivKnow lives in this popup layout, not the activity layout, so it is found here by hand
        // instead of through a @BindView field.
        joinMeetingPopupView = LayoutInflater.from(this).inflate(R.layout.popup_join_meeting, null);
        ivKnow = joinMeetingPopupView.findViewById(R.id.iv_know);
        // Off the FM server, the contacts tab is hidden when GlobalData reports no login pass; on
        // the FM server it is hidden whichever value getFspConfigState returns.
        if (!ServerManager.getInstance().isCurFMServer()){
            if (!GlobalData.getLoginPass()){
                contactsButton.setVisibility(View.GONE);
            }
        }else {
                if (ConfigChannelModel.getInstance().getFspConfigState()){
                    contactsButton.setVisibility(View.GONE);
                }else {
                    contactsButton.setVisibility(View.GONE);
                }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        // 界面显示到前台
        isPause = false;

        UmsAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()");
        // 界面进入后台
        isPause = true;

        UmsAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        // Closes a still-showing exit dialog before the window goes away, then stops EventBus
        // delivery so no event reaches a destroyed activity.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Picks the guide image from the language code AppUtils returns; zh_cn and any code other than
     * en_us or zh_tw get the Simplified Chinese image.
     */
    private void setIvKnowImageResource() {
        switch (AppUtils.getAcceptLanguageForUpdate()) {
            case "en_us":
                ivKnow.setImageResource(R.drawable.hst_guide_eng);
                break;
            case "zh_cn":
                ivKnow.setImageResource(R.drawable.hst_guide_chn);
                break;
            case "zh_tw":
                ivKnow.setImageResource(R.drawable.hst_guide_tc);
                break;
            default:
                ivKnow.setImageResource(R.drawable.hst_guide_chn);
        }
    }


    private void initData() {
        Logger.info(TAG, "initData");
        // Uses ivKnow, which initViews found, so initViews must run first.
        setIvKnowImageResource();

        // 注册EventBus
        EventBus.getDefault().register(this);
        // 房间列表
        if (ServerManager.getInstance().isCurFMServer()){
            roomListFragment = new RoomListFragment();
        }else {
            roomListFragment = new PrivateRoomListFragment();
            setExitRoomListListener((ExitRoomListListener) roomListFragment);
        }
        // Applies the same contacts-tab visibility rule as initViews.
        if (!ServerManager.getInstance().isCurFMServer()){
            if (!GlobalData.getLoginPass()){
                contactsButton.setVisibility(View.GONE);
            }
        }else {
            if (ConfigChannelModel.getInstance().getFspConfigState()){
                contactsButton.setVisibility(View.GONE);
            }else {
                contactsButton.setVisibility(View.GONE);
            }
        }

        contactFragment = new ContactFragment();
        // The presenter is not stored here; any linking it does with contactFragment happens in
        // its constructor.
        new ContactPresenterImpl(this, contactFragment);
        settingFragment = new SettingFragment(this);

        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        btnCreateMeeting.setOnClickListener(this);
        // Creates a full-screen popup for the guide; any touch on it dismisses it, and every
        // dismissal resets the status bar colour.
        joinMeetingPopup =
                new PopupWindow(joinMeetingPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);

        UmsAgent.onEvent(this, "login_ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(TAG, "onWindowFocusChanged :" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Runs here rather than in onCreate because showPopup reads laid-out sizes such as
        // rlToolbar.getHeight(), which are zero before the first layout pass. Focus returns often,
        // so showPopup itself returns unless XmlUtil says this is the first showing, and the
        // isShowing check stops a second show while the popup is up.
        if(hasFocus && !joinMeetingPopup.isShowing()) {
            showPopup();
        }
    }

    private void setDefaultFragment(){
        Logger.info(TAG, "setDefaultFragment");
        //设置默认的fragment
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_room_list, roomListFragment);
        transaction.add(R.id.fl_room_list, settingFragment);
        transaction.add(R.id.fl_room_list, contactFragment);
        transaction.hide(contactFragment);
        transaction.hide(settingFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_room:
                UmsAgent.onEvent(this, "hst_meeting_create");
                startCreateMeetingActivity();
                break;
            case R.id.btn_join_meeting:
                UmsAgent.onEvent(this, "meeting_join");
                startJoinRoomActivity();
                break;

            case R.id.btn_back:
                // Back only acts while contacts are visible. It returns the contact fragment to
                // its contacts view, clears the users selected in InstantMeetingOperation and
                // posts event type 238 to subscribers.
                if (contactFragment != null && contactFragment.isVisible()) {
                    contactFragment.showContactsView();
                    InstantMeetingOperation.getInstance().clearSelectUserData();
                    EventBus.getDefault().post(new BaseDto(238));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides contacts and settings, shows the room list, restores the join and create button group
     * and sets the meeting title. The view changes take effect at once, while the fragment changes
     * take effect when the transaction commits.
     */
    private void turnToRoomListFragment() {
        Logger.info(TAG, "turnToRoomListFragment");
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 隐藏联系人、设置界面
        if (contactFragment != null) {
            fragmentTransaction.hide(contactFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
        // 显示房间列表界面
            fragmentTransaction.show(roomListFragment);
        rlButtonGroup.setVisibility(View.VISIBLE);
        ivCreateGroup.setVisibility(View.GONE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_meeting));
        UmsAgent.onEvent(this, "meeting_load");
        fragmentTransaction.commit();
    }

    /**
     * Unlike the room-list tab, this makes the button group INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private void turnToSettingFragment() {
        Logger.info(TAG, "turnToSettingFragment");
        FragmentManager fragmentManager = getFragmentManager();
        // 开始fragment事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (roomListFragment != null) {
            fragmentTransaction.hide(roomListFragment);
        }
        if (contactFragment != null) {
            fragmentTransaction.hide(contactFragment);
        }
        fragmentTransaction.show(settingFragment);
        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_menu_setting));
        fragmentTransaction.commit();
    }

    /**
     * Mirrors turnToSettingFragment, showing contactFragment under the contacts title.
     */
    private void turnToContactsFragment() {
        Logger.info(TAG, "turnToContactsFragment");
        FragmentManager fragmentManager = getFragmentManager();
        // 开始fragment事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (roomListFragment != null) {
            fragmentTransaction.hide(roomListFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
        fragmentTransaction.show(contactFragment);
        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_contacts));
        fragmentTransaction.commit();
    }

    /**
     * Sets the back button's visibility and the toolbar title together; every tab switch in this
     * class passes View.GONE.
     */
    public void setBtnBackVisibility(int visibility, String title) {
        btnBack.setVisibility(visibility);
        tvTitle.setText(title);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        changeFragment(checkedId);
    }

    /**
     * Ignores tab changes while paused, so a check change delivered in the background moves the
     * radio selection but leaves the shown fragment in place. Ids other than the three tabs do
     * nothing.
     */
    private void changeFragment(int resId) {
        // 界面在后台，直接返回，不作处理。
        if (isPause) {
            return;
        }

        if (resId == R.id.rb_meeting) {
            turnToRoomListFragment();
        } else if (resId == R.id.rb_contacts) {
            turnToContactsFragment();
        } else if (resId == R.id.rb_setting) {
            turnToSettingFragment();
        }
    }

    /**
     * 启动加入会议界面
     */
    private void startJoinRoomActivity() {
        Intent intent = new Intent(RoomListActivity.this, JoinRoomActivity.class);
        startActivity(intent);
        // Applied right after startActivity so this custom transition replaces the default one for
        // this launch.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 启动创建会议界面
     */
    private void startCreateMeetingActivity() {
        Intent intent = new Intent(RoomListActivity.this, CreateMeetingActivity.class);
        // Tags the intent with the INTENT_CREATER_ROOM action; apart from the target class, this
        // is the only difference from the join launch.
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // as it is. Clearing the translucent flag and adding the system-bar-background flag lets
        // the colour be drawn.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts; repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 点击back键时，如果显示弹出窗，则关闭弹出窗口
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
                return true;
            }
            // 退出房间列表并回到登录界面
            showExitRoomListDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPopup() {
        // 只有第一次进入房间列表才显示
        if (!XmlUtil.isFirstShowJoinPopup(this)) {
            return;
        }

        Logger.info(TAG, "showPopup()");
        rlToolbar = findViewById(R.id.rl_toolbar);
        // A y-offset of minus the toolbar height lifts the popup from below the toolbar to its top
        // edge, so the full-screen guide covers the toolbar as well.
        joinMeetingPopup.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());
        setStatusBarColor(getResources().getColor(R.color.white));

        RelativeLayout.LayoutParams choicesLayoutParams =
                (RelativeLayout.LayoutParams) ivKnow.getLayoutParams();
        // 设置ImageView位置
        ivKnow.measure(0, 0);
        // measure(0, 0) asks for the natural size, since ivKnow has not been laid out yet. The
        // margin puts ivKnow's right edge at btnJoin's horizontal centre. For example, with
        // getRight 700, button width 200 and image width 300, leftMargin is 700 - 300 - 100 = 300,
        // so the image spans 300 to 600, and 600 is the button's centre.
        choicesLayoutParams.leftMargin =
                btnJoin.getRight() - ivKnow.getMeasuredWidth() - btnJoin.getWidth() / 2;
        // Places the image just below the button group.
        choicesLayoutParams.topMargin = rlButtonGroup.getBottom();

        ivKnow.setLayoutParams(choicesLayoutParams);
        XmlUtil.setFirstShowJoinPopup(this, false);
    }

    // 监听引导界面是否显示，并作出相应设置
    private View.OnTouchListener popupTouchListener = (v, event) -> {
        // Any touch on the guide dismisses it and consumes the event.
        joinMeetingPopup.dismiss();
        return true;
    };

    /**
     * Runs on every dismissal, whether by touch or by the back key in onKeyDown.
     */
    private PopupWindow.OnDismissListener popupDismissListener = () -> setStatusBarColor(getResources().getColor(R.color.white));

    /**
     * 显示退出房间列表弹出框
     */
    public void showExitRoomListDialog() {
        // Returns early if the dialog is already up or UiHelper reports the activity inactive, so
        // repeated back presses never stack dialogs.
        if (isExitRoomListDialogShowing()) {
            return;
        }

        if (!UiHelper.isActivityActive(this)){
            return;
        }

        exitRoomListDialog = DoubleButtonDialog.initInstance(RoomListActivity.this)
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_exitLoginTip))
                .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                .setRightButtonText(getString(R.string.hst_quit_room))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dismissExitRoomListDialog();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Order matters: the dialog closes, InstantMeetingOperation is released,
                        // then exitRoomList(false) clears the login state and either calls the
                        // listener or finishes.
                        dismissExitRoomListDialog();
                        InstantMeetingOperation.getInstance().release();
                        exitRoomList(false);
                    }
                });
        exitRoomListDialog.setCancelable(true);
        exitRoomListDialog.initShow();
    }

    /**
     * Nulls the field after dismissing, so isExitRoomListDialogShowing and onDestroy see no dialog
     * afterwards.
     */
    private void dismissExitRoomListDialog() {
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    /**
     * 退出房间列表弹出框是否显示
     *
     */
    private boolean isExitRoomListDialogShowing() {
        return exitRoomListDialog != null && exitRoomListDialog.isShowing();
    }

    /**
     * 退出房间列表，返回登录界面
     */
    @Override
    public void exitRoomList(boolean isForce) {
        // The login state is cleared before the finishing check, so it is reset even when the
        // activity is already finishing.
        GlobalData.setIsAccountLogin(false);
        GlobalData.setCurrentUserInfo(null);

        if(!isFinishing()) {
            // isForce skips the listener and finishes directly. Every call in this class passes
            // false, so when the private room list's listener is set, it handles the exit.
            if(listener != null && !isForce) {
                listener.exit();
            } else {
                finishWithAnimation();
            }
        }
    }

    public void finishWithAnimation() {
        // The transition override must come right after finish() to replace the default closing
        // animation.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private void setExitRoomListListener(ExitRoomListListener listener){
        this.listener = listener;
    }

    /**
     * 退出房间列表监听器
     *
     */
    public interface ExitRoomListListener {
        /**
         * 退出房间列表
         */
        void exit();
    }

    /**
     * Gives other classes access to the bound create-meeting button.
     */
    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }

    /**
     * 接受相应的事件，并作出相应的处理
     *
     * @param baseDto 事件的基类
     */
    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        // Declared @Subscribe with no threadMode, so EventBus calls this on the posting thread;
        // the dialogs built below need the poster to be on the main thread.
        switch (baseDto.getType()) {
            // 显示踢人弹出框
            case 222:
                // Builds a new dialog for each event with the left button hidden, so OK, which
                // exits to login, is the only choice. The message is formatted with the current
                // user's name from GlobalData.
                DoubleButtonDialog exitLoginDialog = new DoubleButtonDialog(this);
                exitLoginDialog.setLeftButtonText(getString(R.string.hst_cancel))
                        .setRightButtonText(getString(R.string.hst_ok))
                        .setTitle(getString(R.string.hst_login_tip))
                        .setContentData(String.format(getString(R.string.hst_quite_login_tip),
                                GlobalData.getCurrentUserInfo().getUserName()))
                        .hideLeftButton()
                        .setListener(new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {
                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                exitRoomList(false);
                            }
                        });
                exitLoginDialog.initShow();
                break;
            // 关闭房间列表界面，退回登录界面
                case 225:
                    // RoomListSettingActivity posts this type after its exit confirmation, so
                    // leaving from that screen ends here.
                    exitRoomList(false);
                    break;
            default:
                break;
        }
    }

}
