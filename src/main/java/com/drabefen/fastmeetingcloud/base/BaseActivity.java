/*
 * Base screen that binds views after layout inflation, registers itself in a shared activity list
 * and takes the single instant-meeting invite callback slot. Incoming invites go through
 * onInviteIncome. It drops invites to the meeting already open and invites that arrive while busy,
 * records the caller in callUserId, then opens either a full call-in dialog or, inside
 * MeetingActivity, a two-button dialog. Both dialogs clear the shared "is_call_busy" preference
 * when dismissed, and the meeting dialog sets it while showing. Answering leads to enterRoom,
 * which launches LoadingActivity with the invite code, and onInviteCanceled closes the matching
 * dialog and shows a toast by reason.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.InviteData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>desc:基础的Activity类</p>
 */
public abstract class BaseActivity extends AppCompatActivity implements InstantMeetingModel.OnReciverInviteCallBack {

    private static final String TAG = BaseActivity.class.getSimpleName();


    /**
     * Shared singleton fetched once in onCreate; enterRoom reads the same instance through
     * getInstance directly.
     */
    protected InstantMeetingOperation operation;


    /**
     * Call-in dialog used outside MeetingActivity; a new one is built for each invite, and
     * onInviteCanceled checks it.
     */
    protected CallInDialog callInDialog;

    /**
     * Two-button invite dialog used while MeetingActivity is current; while it is showing, no
     * second one is opened.
     */
    protected DoubleButtonDialog callRecDialog;

    /**
     * Inviter of the last invite that reached a dialog; onInviteCanceled closes a dialog only when
     * the canceling user matches this id.
     */
    protected long callUserId;

    /**
     * The same reference object is kept so onDestroy removes exactly the entry that onCreate added
     * to ActivityManager.
     */
    protected WeakReference<Activity> activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The invite callback is a single slot, so the most recently created or resumed activity
        // receives all incoming invites.
        InstantMeetingModel.getInstance().setOnReciverInviteCallBack(this);
        activity = new WeakReference<Activity>(this);
        ActivityManager.getInstance().addActivity(activity);
        operation = InstantMeetingOperation.getInstance();

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Binding after super.setContentView lets ButterKnife find the views of the layout just
        // inflated; the other two overloads follow the same order.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the slot back when this screen comes to the front again, so invites do not go to
        // a screen that has finished over it.
        InstantMeetingModel.getInstance().setOnReciverInviteCallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(activity);
    }

    /**
     * Empty hooks for subclasses to override; nothing in this class calls any of these three.
     */
    protected void initViews() {

    }

    protected void initValues() {

    }

    protected void initListeners() {

    }

    /**
     * 退出到账号登录界面
     */
    public void exitRoomList(boolean isForce){
        // The login flag is cleared even when the screen is finishing, in which case no login
        // screen is started.
        GlobalData.setIsAccountLogin(false);
        if (!isFinishing()) {
            startActivity(new Intent(this, AccountLoginActivity.class));
        }
    }

    /**
     * 判断是否处于忙碌状态
     */
    private boolean isBusy() {
        // The && binds tighter than ||, so this is busy when the "callSetting" preference (default
        // true) is on while MeetingActivity is current, or when "is_call_busy" is set. For
        // example, with callSetting off, inside a meeting and no dialog open, the result is false
        // and the invite is shown.
        return
            ShareUtil.getBoolean(this, "callSetting",true) && HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)
                    || ShareUtil.getBoolean(this, "is_call_busy", false);
    }
    /**
     * 显示接收弹框
     */
    protected void showMeetingRecvDialog(final long userId, final long inviteId, final InviteData data) {
        // Keeps a second invite dialog from stacking over one still on screen; the later invite is
        // dropped, not queued.
        if (callRecDialog != null && callRecDialog.isShowing()) {
            Logger.verbose("Online", "callRecDialog is Showing ");
            return;
        }
        callRecDialog = new DoubleButtonDialog(this);
        callRecDialog.setOnDismissListener(new DialogInterface
            .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag on any dismissal, whether by button or otherwise, lets isBusy
                // accept the next invite.
                ShareUtil.setShare(HstApplication.getContext(), "is_call_busy", false);
            }
        });
        callRecDialog.setTitle(getString(R.string.hst_invitation))
            .setContentData(String.format(getString(R.string.hst_invitation_call), data.getInviter().getUserName()))
            .setLeftButtonText(getString(R.string.hst_call_refuse))
            .setRightButtonText(getString(R.string.hst_call_answer))
            .setListener(new DoubleButtonDialog.IOnClickListener() {

                @Override
                public void leftButtonClick(Dialog dialog) {
                    // The left button declines: acceptInvite with false reports a refusal for this
                    // invite id.
                    InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, false);
                    dialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, true);
                    // 延迟进入会议房间
                    EventBus.getDefault().post(new BaseDto(213));
                    // Runs 600 ms later on the main thread, after the dialog has been dismissed,
                    // the acceptance sent and a BaseDto of type 213 posted.
                    HandlerUtils.postDelayedToMain(new Runnable() {
                        @Override
                        public void run() {
                            enterRoom(data.getInviteCode(), false);
                        }
                    }, 600);
                }
            })
            .openTimer(true)
            .openVibrator(true)
            .initShow();
        // Set after the dialog is shown, so isBusy rejects further invites until the dismiss
        // listener clears it.
        ShareUtil.setShare(this, "is_call_busy", true);
    }
    /**
     * 销毁接收弹框
     */
    protected void dismissMeetingRecvDialog(){
        if (callRecDialog != null && callRecDialog.isShowing()) {
            callRecDialog.dismiss();
        }
    }
    /**
     * 显示接收来电
     */
    protected void showRoomListRecvDialog(final long userId, final long inviteId,final InviteData inviteData){
        // Builds a minimal contact from the inviter, with only id and display name, for the
        // call-in dialog to show.
        CompanyUserInfo info = new CompanyUserInfo();
        info.setUserId((int) inviteData.getInviter().getUserId());
        info.setDisplayName(inviteData.getInviter().getUserName());
        // The dialog is attached to the top activity held by ActivityManager, which need not be
        // this instance.
        callInDialog = new CallInDialog(ActivityManager.getInstance().getTopActivity(),info);
        callInDialog.setCallName(info.getDisplayName());
        callInDialog.setWayChangeListener(new CallInDialog.CallWayChangeListener() {
            @Override
            public void refuse() {
                LogUtil.i("Online", "refuse button click");
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, false);
                callInDialog.dismiss();
            }

            @Override
            public void answer() {
                LogUtil.i("Online", "accept button click");
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, true);
                // Unlike the meeting dialog, this path enters the room at once, with no delay and
                // no event post.
                enterRoom(inviteData.getInviteCode(), false);
                callInDialog.dismiss();
            }
        });
        callInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareUtil.setShare(HstApplication.getContext(), "is_call_busy", false);
            }
        });
        callInDialog.show();
    }
    /**
     * 进入会议房间
     */
    public void enterRoom(long inviteNumber, boolean isAnonymous) {
        // LoadingActivity gets the invite code as "roomId", the anonymity flag as "anony" and a
        // nickname, with action INTENT_ACTION_JOIN_MEETING; its result returns under request code
        // 1.
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("roomId", inviteNumber);
        intent.putExtra("anony", isAnonymous);

        // Prefers the display name of the local user from InstantMeetingOperation and falls back
        // to the logged-in account from GlobalData.
        if (InstantMeetingOperation.getInstance().getLocalUser() != null){
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        }else {
            intent.putExtra("nickname", GlobalData.getCurrentUserInfo().getDisplayName());
        }
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }


    @Override
    public void onInviteIncome(long userId, long inviteId, InviteData data) {
        Logger.verbose("Online", "onInviteIncome :" + userId);

        // When the app is running behind the desktop, it is first brought back to the front so the
        // dialog appears over it.
        if (ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(this, this.getClass().getName());
        }
        // Inside a meeting, an invite to that same meeting is ignored. The stored invite code
        // string is compared with the numeric code as text, so "123456" matches 123456.
        if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            MeetingInfo meetingInfo = MeetingModel.getInstance().getMeetingInfo();
            if (meetingInfo.inviteCode != null && meetingInfo.inviteCode.equals(String.valueOf(data.getInviteCode()))) {
                Logger.verbose("Online", "the inviteCode is null ? ->" + (meetingInfo.inviteCode != null));
                return;
            }
        }

        // The busy check comes after the same-meeting check, and a busy screen drops the invite
        // without calling acceptInvite.
        if (isBusy()) {
            Logger.verbose("Online", "Quick Call In, But I am busy!");
            return;
        }

        // Recorded before the dialog opens, so a later cancel from this user can be matched
        // against it.
        callUserId = userId;
        // The current screen picks the dialog: the full call-in dialog outside meetings and the
        // two-button dialog inside one.
        if (!HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            Logger.verbose("Online", "Quick Call In, I want to show Call In Dialog!");
            showRoomListRecvDialog(userId, inviteId, data);
        } else {
            Logger.verbose("Online", "Quick Call In, I want to show Meeting Call In Dialog!");
            showMeetingRecvDialog(userId, inviteId, data);

        }
    }

    @Override
    public void onInviteCanceled(long userId, long inviteId, int reason) {
        Logger.verbose("Online", "onInviteCanceled :" + reason);
        // Only the dialog kind for the current screen is checked; a cancel from another user, or
        // with that dialog not showing, does nothing, not even a toast.
        if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            if (callUserId == userId) {
                if (callRecDialog != null && callRecDialog.isShowing()) {
                    callRecDialog.dismiss();
                    toastByReason(userId,reason);
                }
            }
        } else {
            if (callUserId == userId) {
                if (callInDialog != null && callInDialog.isShowing()) {
                    callInDialog.dismiss();
                    toastByReason(userId,reason);
                }
            }
        }
    }

    private void toastByReason(long userId,int reason){
        // Reason 0 and any unlisted reason show a toast, reason 1 shows one only when userId is
        // nonzero, and reason 2 is only logged.
        switch (reason){
            case 0:
                ToastUtils.shortToast(R.string.hst_main_call_user_call_finsh);
                break;
            case 1:
                if (userId != 0) {
                    ToastUtils.shortToast(R.string.hst_global_other_ter_confim);
                }
                break;
            case 2:
                Logger.info(TAG, "NORMAL_LOCAL_TIMEOUT");
                break;
            default:
                ToastUtils.shortToast(R.string.hst_uknowError);
        }
    }
}
