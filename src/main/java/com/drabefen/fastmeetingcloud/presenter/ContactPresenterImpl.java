/*
 * Drives the contacts page outside a meeting. It passes department and user data from the
 * instant-meeting model to the view, and opens a CallOutDialog when a call starts. It closes that
 * dialog when a callee accepts, every callee rejects or the caller hangs up. start and onStop must
 * be paired: start hooks this presenter into InstantMeetingModel's callbacks and EventBus, and
 * onStop removes both and closes any open dialog. EventBus events on the main thread start calls
 * and rebuild the server-side collection group.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表“通讯录”页的 Presenter：加载企业通讯录，会议外呼叫（先创建即时会议再邀请），
 * 呼出界面随对方接听、全部拒绝或挂断结束；对方接听后进入即时会议。
 */
public class ContactPresenterImpl extends BaseContactPresenterImpl implements IContactContract.IContactPresent,
        InstantMeetingModel.OnInviteStateCallBack {

    /**
     * Host screen: dialogs are built on it, and enterRoom is called on it when it is a
     * BaseActivity.
     */
    private Activity activity;

    private IContactContract.IContactView contactView;

    /**
     * The single outgoing-call dialog, or null when no call is showing; the invite callbacks
     * return early while it is null.
     */
    private CallOutDialog callOutDialog;

    public ContactPresenterImpl(Activity activity, IContactContract.IContactView contactView) {
        this.activity = activity;
        this.contactView = contactView;
        this.contactView.setPresenter(this);
        // Only the base-class helpers are set up here; the model callbacks are attached in start.
        baseSoftUtils = new CompanyUserSoftImpl(activity);
        operation = InstantMeetingOperation.getInstance();
        onlineUserInfos = new ArrayList<>();
    }

    /**
     * 与 onStop 成对调用
     */
    @Override
    public void start() {
        // Attached here rather than in the constructor, so model events reach this presenter only
        // between start and onStop.
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(this);
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(this);
        // The check keeps a second start from failing, since EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(null);
        EventBus.getDefault().unregister(this);
        // With the dialog gone and the field null, an invite answer that arrives later is ignored.
        dismissCallOutDialog();
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * 挂断：取消对全部被叫的邀请
     */
    @Override
    public void onHangUp(ArrayList<CompanyUserInfo> list) {
        Logger.info(TAG, "onHangUp");
        // A null or empty list skips abandonInvite, so hanging up with no callees only clears
        // local state and closes the dialog.
        if (list != null && !list.isEmpty()) {
            InstantMeetingModel.getInstance().abandonInvite(0, list);
        }
        // Cleared so the next call counts its rejections against its own callees.
        onlineUserInfos.clear();
        dismissCallOutDialog();
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userInfoList, boolean isAll) {
        DepartmentResultDto.SubDepartments data = operation.getDepartmentData();
        // Until the model has department data, the view gets null departments together with the
        // users.
        contactView.refreshContactsData(data == null ? null : data.getSubDepartments(), userInfoList);
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> list) {
        // Nothing is shown when UiHelper reports the activity as not active.
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }
        // Any earlier dialog is closed first, so only one call dialog exists at a time.
        dismissCallOutDialog();
        // The first callee's display name is kept for getUserName; an empty list gives an empty
        // name.
        userName = list.isEmpty() ? "" : list.get(0).getDisplayName();
        callOutDialog = new CallOutDialog(activity, this);
        callOutDialog.setCallParam(list);
        callOutDialog.show();
    }

    @Override
    public void showNoPermissDialog() {
        ToastUtils.shortToast(R.string.hst_only_by_chair);
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments departments, List<CompanyUserInfo> userInfoList) {
        contactView.showContactDialog(departments, userInfoList);
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> userInfoList) {
        contactView.refreshContactsData(subDepartments, userInfoList);
    }

    /**
     * 20822 为服务器无数据，其余为加载失败
     */
    @Override
    public void showEmptyView(int code) {
        // Any code other than 20822 passes true, e.g. 500 gives true and 20822 gives false.
        contactView.showEmptyView(code != 20822);
    }

    private void dismissCallOutDialog() {
        if (callOutDialog != null && callOutDialog.isShowing()) {
            callOutDialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so the invite callbacks treat the call
        // as over.
        callOutDialog = null;
    }

    /**
     * 对方接听：关闭呼出界面并进入即时会议
     */
    @Override
    public void onInviteAccepted(long id, long inviteId) {
        Logger.info(TAG, "onInviteAccepted id:" + id);
        // An acceptance with no open dialog or no invite data is ignored, so a late answer after
        // hang-up or rejection does not start a meeting.
        if (callOutDialog == null || inviteData == null) {
            return;
        }
        dismissCallOutDialog();
        onlineUserInfos.clear();
        // Enters the instant meeting by the invite code kept from its creation, and only when the
        // host is a BaseActivity that UiHelper reports as active.
        if (activity instanceof BaseActivity && UiHelper.isActivityActive(activity)) {
            ((BaseActivity) activity).enterRoom(inviteData.getInviteCode(), false);
        }
    }

    /**
     * 每个被叫只计一次拒绝；全部拒绝后结束呼叫
     */
    @Override
    public void onInviteRejected(long id, long inviteId, int reason) {
        Logger.info(TAG, "onInviteRejected id:" + id + " reason:" + reason);
        // A rejection repeated back-to-back by the same callee is dropped by comparing it with
        // currentFromUserId.
        if (callOutDialog == null || currentFromUserId == id) {
            return;
        }
        currentFromUserId = id;
        refusedCount++;
        // The call ends when the count reaches the number of online callees, e.g. three callees
        // end it on the third counted rejection; with an empty list the first rejection ends it.
        if (refusedCount >= onlineUserInfos.size()) {
            dismissCallOutDialog();
            onlineUserInfos.clear();
            ToastUtils.shortToast(R.string.hst_call_refuse);
        }
    }

    /**
     * Rebuilds the server-side collection group from the users the model currently lists as
     * collected.
     */
    private void saveCollection() {
        List<Long> userIds = new ArrayList<>();
        for (CompanyUserInfo info : operation.getCollectionUserData(false)) {
            userIds.add(info.getUserId());
        }
        HttpRequest httpRequest = new HttpRequest();
        // Zero means no group id is known, so there is no old group to delete.
        if (collectGroupId != 0) {
            httpRequest.deleteGroupById(ignoreCallBack, collectGroupId);
        }
        // The collection type constant is sent as both the group's name and its type; the new
        // group's id is kept for the next rebuild.
        httpRequest.addUsersByGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                try {
                    // Runs on okhttp's thread; e.g. {"result":{"id":57}} sets collectGroupId to
                    // 57, and an answer without result.id only logs.
                    collectGroupId = new JSONObject(response.body().string()).getJSONObject("result").getLong("id");
                } catch (JSONException e) {
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.info(TAG, "save collection fail :" + errorCode);
            }
        }, userIds, InstantMeetingOperation.TYPE_COLLECTION, InstantMeetingOperation.TYPE_COLLECTION);
    }

    /**
     * Callback for the delete; success needs nothing from the body, which enqueue closes once
     * success returns.
     */
    private final HttpCallback ignoreCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
        }

        @Override
        public void fail(Call call, int errorCode) {
            Logger.info(TAG, "delete collection fail :" + errorCode);
        }
    };

    /**
     * ThreadMode.MAIN delivers on the main thread, so dialogs and toasts can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto dto) {
        switch (dto.getType()) {
            // 235：呼叫菜单呼叫；242：选择后确认呼叫；会议内由会议的选人界面处理
            case 235:
            case 242:
                // isSpecifiedActivity checks every live activity, so a meeting screen kept in the
                // back stack also stops the call here.
                if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                    break;
                }
                // Copied into a new list before the selection is cleared, so onCall works on its
                // own list; a non-list value fails this cast.
                ArrayList<CompanyUserInfo> callUsers = new ArrayList<>((List<CompanyUserInfo>) dto.getListValue());
                operation.clearSelectUserData();
                onCall(callUsers, false);
                break;
            // 236：收藏变化，以当前收藏重建服务器上的收藏分组
            case 236:
                saveCollection();
                break;
            default:
                break;
        }
    }
}
