package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ShareUtil;

/**
 * Presenter of the More panel (MoreFragment): main-speaker state and application, meeting info,
 * the invitation text to share, the local record flag and the phone-meeting gates.
 */
public class MorePresenterImpl implements IMoreContract.IMorePresenter {

    private static final String TAG = "MorePresenterImpl";
    private static final String KEY_MEETING_RECORD = "meeting_record";

    private final IMoreContract.IMoreView moreView;
    private final Activity activity;
    private final Runnable closeAction;
    private final MainSpeakerListener mainSpeakerListener = new MainSpeakerListener();
    /**
     * Guards the listener so repeated start() calls register it only once. Each call still
     * refreshes the views.
     */
    private boolean started = false;

    /**
     * closeAction hides the panel; it runs on the panel's back arrow.
     */
    public MorePresenterImpl(Activity activity, IMoreContract.IMoreView moreView, Runnable closeAction) {
        this.activity = activity;
        this.moreView = moreView;
        this.closeAction = closeAction;
        moreView.setPresenter(this);
    }

    @Override
    public void start() {
        if (!started) {
            started = true;
            UserModel.getInstance().addUserStateUpdateListener(mainSpeakerListener);
        }
        refreshViews();
    }

    /**
     * Drops the user-state listener; the host calls it when the meeting screen goes away.
     */
    public void onStop() {
        if (started) {
            started = false;
            UserModel.getInstance().removeUserStateUpdateListener(mainSpeakerListener);
        }
    }

    private void refreshViews() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Without a local user the views are left as they are.
        if (localUser == null) {
            return;
        }
        // An audio-only meeting has no main speaker to apply for.
        moreView.setMainSpeakerLayoutVisibility(!MeetingModel.getInstance().isAudioMeeting());
        // Done takes precedence over waiting when both are set.
        if (localUser.isMainSpeakerDone()) {
            moreView.setMainSpeakerLayoutDone();
        } else if (localUser.isMainSpeakerWait()) {
            moreView.setMainSpeakerLayoutWait();
        } else {
            moreView.setMainSpeakerLayoutNone();
        }
        moreView.setShareLayoutVisibility(true);
        // Sharing is enabled only once the meeting name is known.
        moreView.setShareLayoutEnable(MeetingModel.getInstance().getMeetingName() != null);
    }

    @Override
    public void onBack() {
        // With a null closeAction the back arrow does nothing.
        if (closeAction != null) {
            closeAction.run();
        }
    }

    /**
     * Only a user who neither is nor waits to be main speaker can apply; the answer comes back as
     * a user-state change (64).
     */
    @Override
    public void onMainSpeaker() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser == null || localUser.isMainSpeakerDone() || localUser.isMainSpeakerWait()) {
            return;
        }
        new ApplyMainDialog(activity).setMsgText(R.string.hst_has_main_operate).show();
    }

    @Override
    public void onMeetingInfo() {
        moreView.showMeetingInfo();
    }

    /**
     * The invitation text: meeting name, meeting ID and, on the cloud server, the invitation
     * code.
     */
    @Override
    public void onShare() {
        MeetingModel meetingModel = MeetingModel.getInstance();
        StringBuilder content = new StringBuilder();
        // Every line starts with "\n", so the text reads "\nName: X\nID: 123", with a leading
        // newline.
        content.append("\n").append(activity.getString(R.string.meetui_meeting_name)).append(": ")
                .append(meetingModel.getMeetingName());
        content.append("\n").append(activity.getString(R.string.meetui_meeting_id)).append(": ")
                .append(meetingModel.getMeetingId());
        // The invite code is added only on the cloud server, and only when both the meeting info
        // and its code are non-null.
        if (ServerManager.getInstance().isCurFMServer() && meetingModel.getMeetingInfo() != null
                && meetingModel.getMeetingInfo().inviteCode != null) {
            content.append("\n").append(activity.getString(R.string.meetui_invite_code)).append(": ")
                    .append(meetingModel.getMeetingInfo().inviteCode);
        }
        moreView.showShare(content.toString());
    }

    /**
     * Phone meetings are a bought service on the cloud server only; on a private server they
     * need no further check.
     */
    @Override
    public boolean checkBuyServers() {
        return ServerManager.getInstance().isCurFMServer();
    }

    /**
     * Calling out by phone needs the highest in-meeting permission.
     */
    @Override
    public boolean checkPMPermissions() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        return localUser != null && localUser.checkHighestPermission();
    }

    @Override
    public void onResume() {
        refreshViews();
    }

    @Override
    public void onMoreViewVisible(boolean visible) {
        if (visible) {
            refreshViews();
        } else {
            // Hiding the panel also closes the phone permission dialog.
            moreView.dismissPhonePremissionDialog();
        }
    }

    @Override
    public void onRecordStart() {
        Logger.info(TAG, "record start");
        // Start only sets the flag. It leaves the checkbox alone.
        ShareUtil.setShare(activity, KEY_MEETING_RECORD, true);
    }

    /**
     * isAuto: true when the meeting ends the recording rather than the user.
     */
    @Override
    public void onRecordStop(boolean isAuto) {
        Logger.info(TAG, "record stop, auto = " + isAuto);
        ShareUtil.setShare(activity, KEY_MEETING_RECORD, false);
        // The box is unticked whether the user or the meeting ended the recording.
        moreView.setRecordCheckBox(false);
    }

    private class MainSpeakerListener extends UserHelper.UserStateUpdateListener {
        private MainSpeakerListener() {
            // 64: main speaker state changed.
            super(UserHelper.ATTR_MAIN_SPEAKER, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, BaseUser updateUser, BaseUser[] updateUsers) {
            // Only changes to the local user refresh the panel. The listener's MAIN mode means
            // refreshViews runs on the main thread.
            if (updateUser != null && updateUser.isLocalUser()) {
                refreshViews();
            }
        }
    }
}
