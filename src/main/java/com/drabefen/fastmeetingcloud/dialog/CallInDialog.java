/*
 * The constructor inflates the layout, then runs initViews, initValues and initListener in that
 * order, leaving only the audio-style panel visible and writing the inviter's name into both name
 * views. show makes the dialog uncancelable, sets the busy flag in shared preferences, stretches
 * the window over the whole screen and starts a looping ring. dismiss stops and releases the
 * player before closing. Clicks are sorted by view id into refuse or answer on the listener; the
 * dialog closes itself on a click only when no listener is set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.ShareUtil;

/**
 * 不在会议中时收到即时会议邀请的全屏来电界面：响铃，显示邀请人，接听或拒绝交给 CallWayChangeListener。
 * 显示期间置 is_call_busy，调用方在 dismiss 监听里清除。
 */
public class CallInDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "CallInDialog";

    @BindView(R.id.ll_video_show)
    LinearLayout videoShowLinearLayout;
    @BindView(R.id.tv_call_name)
    TextView callNameTextView;
    @BindView(R.id.tv_call_tip)
    TextView callTipTextView;
    @BindView(R.id.tv_call_audio_recv)
    TextView callInAudioRecvTextView;
    @BindView(R.id.tv_call_in_close)
    TextView callInCloseTextView;
    @BindView(R.id.tv_call_video_recv)
    TextView callInVideoRecvTextView;
    @BindView(R.id.rl_video_in_show)
    RelativeLayout videoRecRelativeLayout;
    @BindView(R.id.tv_audio_call_name)
    TextView audioCallNameTextView;
    @BindView(R.id.tv_call_audio_close)
    TextView audioRefuseTextView;
    @BindView(R.id.tv_call_audio_in_recv)
    TextView audioAnswerTextView;
    @BindView(R.id.ll_audio_in_show)
    RelativeLayout audioRecRelativeLayout;

    /**
     * May be null; initValues then leaves the name views with the layout's own text.
     */
    private CompanyUserInfo callUserInfo;
    private CallWayChangeListener wayChangeListener;
    /**
     * Non-null only while the ring plays: created in show, released and cleared in dismiss.
     */
    private MediaPlayer mediaPlayer;

    public CallInDialog(Activity activity, CompanyUserInfo userInfo) {
        super(activity, R.style.dialog_call_style);
        this.callUserInfo = userInfo;
        setContentView(R.layout.dialog_call_in);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // 邀请进入的是音视频会议，界面用语音来电的样式
        videoShowLinearLayout.setVisibility(View.GONE);
        audioRecRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        if (callUserInfo != null) {
            setCallName(callUserInfo.getDisplayName());
        }
    }

    @Override
    protected void initListener() {
        callInAudioRecvTextView.setOnClickListener(this);
        callInVideoRecvTextView.setOnClickListener(this);
        callInCloseTextView.setOnClickListener(this);
        audioRefuseTextView.setOnClickListener(this);
        audioAnswerTextView.setOnClickListener(this);
    }

    /**
     * Both the video-style and the audio-style name views get the name, so it shows whichever
     * panel is visible.
     */
    public void setCallName(String name) {
        callNameTextView.setText(name);
        audioCallNameTextView.setText(name);
    }

    public void setWayChangeListener(CallWayChangeListener listener) {
        this.wayChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every button just closes the dialog, which also stops the ring.
        if (wayChangeListener == null) {
            dismiss();
            return;
        }
        // Neither branch dismisses, so the dialog and its ring stay up until the listener closes
        // it.
        switch (v.getId()) {
            case R.id.tv_call_in_close:
            case R.id.tv_call_audio_close:
                wayChangeListener.refuse();
                break;
            case R.id.tv_call_audio_recv:
            case R.id.tv_call_video_recv:
            case R.id.tv_call_audio_in_recv:
                wayChangeListener.answer();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show, so from then on the back key and outside touches cannot close
        // the screen; only dismiss does.
        setCancelable(false);
        ShareUtil.setShare(getContext(), "is_call_busy", true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero decor padding plus MATCH_PARENT in both directions makes the layout cover the
        // entire screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        startRingPlay();
    }

    @Override
    public void dismiss() {
        stopRingPlay();
        super.dismiss();
    }

    private void startRingPlay() {
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        // MediaPlayer.create returns null when the raw resource cannot be prepared; the screen
        // then shows silently and stopRingPlay finds nothing to stop.
        if (mediaPlayer == null) {
            Logger.error(TAG, "ring can not be played");
            return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void stopRingPlay() {
        // The guard makes dismiss work when the ring never started, and clearing the field keeps a
        // second dismiss from stopping or releasing the same player again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 来电的处理方式
     */
    public interface CallWayChangeListener {
        void refuse();

        void answer();
    }
}
