/*
 * Wires the meeting's bottom bar buttons to menus and room calls, and keeps the audio button's
 * label and microphone icon in line with the local user. initBottomToolView must be called once to
 * attach the clicks and register a main-thread user state listener, and onDestroy removes that
 * listener. The label is recomputed when the local user's audio, video or main speaker state
 * changes, after each menu closes, and after the microphone is toggled; dealSpeech itself does not
 * touch the label.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.AudioMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import org.greenrobot.eventbus.EventBus;

/**
 * Gives the meeting's bottom bar its state and actions: the audio button (speak, stop speaking,
 * disable the microphone), the video and share menus, and the More panel (event 206).
 */
public class BottomToolModel {

    private static final String TAG = "BottomToolModel";
    /** Posted to open the More panel. */
    public static final int EVENT_OPEN_MORE = 206;

    /**
     * Audio states sent to the room: NONE stops speaking or withdraws a request, WAIT applies to
     * speak, DONE speaks at once.
     */
    private static final byte STATE_NONE = 0;
    private static final byte STATE_WAIT = 1;
    private static final byte STATE_DONE = 2;

    private final BottomToolBar bottomToolBar;
    private final Context context;
    private final UserHelper.UserStateUpdateListener localStateListener;

    public BottomToolModel(BottomToolBar bottomToolBar) {
        this.bottomToolBar = bottomToolBar;
        this.context = bottomToolBar.getContext();
        // audio (16), video (32) and main speaker (64) changes refresh the buttons
        localStateListener = new UserHelper.UserStateUpdateListener(UserHelper.ATTR_AUDIO | UserHelper.ATTR_VIDEO | UserHelper.ATTR_MAIN_SPEAKER,
                UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
            @Override
            public void onUserStateUpdate(int updateAttr, BaseUser user, BaseUser[] updateUsers) {
                // Other users' changes are ignored; only the local user's state drives the button.
                if (user.isLocalUser()) {
                    updateAudioView();
                }
            }
        };
    }

    /** Sets the buttons' actions and state. */
    public void initBottomToolView() {
        bottomToolBar.getAudioTextView().setOnClickListener(v -> showMenu(new AudioMenuDialog(context, this)));
        bottomToolBar.getVideoTextView().setOnClickListener(v -> onVideoClick());
        bottomToolBar.getShareTextView().setOnClickListener(v -> onShareClick());
        bottomToolBar.getMoreTextView().setOnClickListener(
                v -> EventBus.getDefault().post(new BaseDto(EVENT_OPEN_MORE)));
        // Registered here rather than in the constructor, so the listener lives only between
        // initBottomToolView and onDestroy.
        UserModel.getInstance().addUserStateUpdateListener(localStateListener);
        // Sets label and icon now, since the listener reports only later changes.
        updateAudioView();
    }

    public void onDestroy() {
        UserModel.getInstance().removeUserStateUpdateListener(localStateListener);
    }

    /**
     * Speak, or stop speaking / stop applying. A user with the highest permission or the main
     * speaker speaks at once; others apply to the chair.
     */
    public void dealSpeech() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        MeetingRoomConfState room = MeetingModel.getInstance().getMeetingRoomConfState();
        // Without a local user or room state the tap does nothing.
        if (localUser == null || room == null) {
            return;
        }
        byte state;
        // Example: an idle user who is neither main speaker nor holder of the highest permission
        // sends WAIT (1); an idle user with the highest permission sends DONE (2); a user already
        // speaking or waiting sends NONE (0).
        if (localUser.isSpeechNone()) {
            state = localUser.checkHighestPermission() || localUser.isMainSpeakerDone() ? STATE_DONE : STATE_WAIT;
        } else {
            state = STATE_NONE;
        }
        Logger.info(TAG, "audio state -> " + state);
        room.userAudioState(localUser.getUserID(), (byte) 0, state);
    }

    /** Disables the microphone, or enables it again. */
    public void dealDisableSpeech() {
        AudioModel.getInstance().setDisableAudio(!AudioModel.getInstance().isDisableAudio());
        // The icon is redrawn directly here rather than left to the state listener.
        updateAudioView();
    }

    private void onVideoClick() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser == null) {
            return;
        }
        // A user whose video is on, or for whom hasWatchVideo holds, gets the camera menu;
        // otherwise the video menu opens, told to broadcast only for the main speaker or a user
        // with the highest permission.
        if (localUser.isVideoDone() || localUser.hasWatchVideo()) {
            showMenu(new CamerasMenuDialog(context));
        } else {
            VideoMenuDialog dialog = new VideoMenuDialog(context);
            dialog.setNeedBroadCastVideo(localUser.isMainSpeakerDone() || localUser.checkHighestPermission());
            showMenu(dialog);
        }
    }

    private void onShareClick() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only the main speaker or a user with the highest permission opens the share menu; anyone
        // else, or no known user, gets the ApplyMainDialog instead.
        if (localUser != null && (localUser.isMainSpeakerDone() || localUser.checkHighestPermission())) {
            showMenu(new ShareMenuDialog(context));
        } else {
            new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
        }
    }

    /** Shows a menu; the bar hears when it opens and closes, so the toolbars stay up meanwhile. */
    private void showMenu(Dialog dialog) {
        // Set before show so the close is always heard; the label is refreshed because a menu
        // choice may have changed the audio state.
        dialog.setOnDismissListener(d -> {
            bottomToolBar.notifyDialogStateChanged(false);
            updateAudioView();
        });
        dialog.show();
        bottomToolBar.notifyDialogStateChanged(true);
    }

    private void updateAudioView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        TextView audio = bottomToolBar.getAudioTextView();
        // Speaking is checked before waiting; anything else, including no local user, shows the
        // speak label.
        if (localUser != null && localUser.isSpeechDone()) {
            audio.setText(R.string.hst_abandon_audio);
        } else if (localUser != null && localUser.isSpeechWait()) {
            audio.setText(R.string.hst_abandon_speaker);
        } else {
            audio.setText(R.string.hst_speaker_audio);
        }
        // The icon follows only the microphone flag, not the speech state.
        int icon = AudioModel.getInstance().isDisableAudio() ? R.drawable.hst_disable_mic : R.drawable.hst_enable_mic;
        Drawable drawable = context.getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // and it is placed above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        audio.setCompoundDrawables(null, drawable, null, null);
    }
}
