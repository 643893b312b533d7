/*
 * Shows a full-screen call screen that cannot be cancelled. It names the other party, can ring and
 * vibrate, and closes itself after 60 seconds with a no-answer toast. Callers chain the setters
 * (call type, name, ring, vibration, hang-up callback) and then call buildToShow. buildToShow
 * chooses which labels are visible, starts the timer and shows the dialog. show starts the looping
 * ringtone and the vibration pattern. dismiss stops the ring, the timer and the vibration.
 * buildToShow and dismiss each post a BaseDto to EventBus 100 ms later on the main thread, with
 * codes 117 and 118 respectively.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 打电话时候的弹窗
 */
public class PhoneCallDialog extends FullScreenWithStatusBarDialog {
    @BindView(R.id.tv_audio_call_name)
    TextView tvAudioCallName;
    @BindView(R.id.tv_audio_out_tip)
    TextView tvAudioOutTip;
    @BindView(R.id.tv_meeting_group_all_name)
    TextView tvMeetingGroupAllName;
    @BindView(R.id.ib_call_audio_close)
    TextView ibCallAudioClose;
    /**
     * 自定义铃声播放
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Boxed flag that show unboxes, so it must not be set to null through setOpenVibrator.
     */
    private Boolean openVibrator = false;
    private HangUpCallBack hangUpCallBack;
    private String callName;
    private boolean isManyCall;
    private boolean isNeedRing;

    CallUserInfo callUserInfo;

    /**
     * 如果60秒无操作，提示对方未接听并关闭弹窗
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ToastUtils.shortToast(R.string.hst_user_no_accept_phone);
            // This runs the overridden dismiss, so the ring, vibration and timer are stopped and
            // code 118 is posted here too.
            dismiss();
        }
    };

    public interface HangUpCallBack {
        void hangUp();
    }

    /**
     * Passes the current orientation to the parent and sets the layout before the init hooks run.
     * initListener dereferences ibCallAudioClose, which must already be bound by then.
     */
    public PhoneCallDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        // 使用自定义布局
        setContentView(R.layout.dialog_call_phone);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        // The back key does not close the dialog. Only the hang-up button, the timer or an
        // explicit dismiss does.
        setCancelable(false);
    }

    /**
     * Any earlier player is reset and released before a new looping player is created from
     * R.raw.ring, so a repeated call replaces the player instead of stacking a second one.
     */
    private void startRingPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    protected void initListener() {
        // The button closes the dialog only when a callback is set; without one, a tap does
        // nothing.
        ibCallAudioClose.setOnClickListener(view -> {
            if (hangUpCallBack != null) {
                hangUpCallBack.hangUp();
                dismiss();
            }
        });
    }

    /**
     * Hides all three labels first, then reveals either the group name alone (many-party call) or
     * the name plus the outgoing tip. It reads isManyCall and callName, so the setters must run
     * before this method.
     */
    public PhoneCallDialog buildToShow() {
        tvAudioOutTip.setVisibility(View.GONE);
        tvMeetingGroupAllName.setVisibility(View.GONE);
        tvAudioCallName.setVisibility(View.GONE);
        if (isManyCall) {
            tvMeetingGroupAllName.setVisibility(View.VISIBLE);
            tvMeetingGroupAllName.setText(callName);
        } else {
            tvAudioCallName.setVisibility(View.VISIBLE);
            tvAudioOutTip.setVisibility(View.VISIBLE);
            tvAudioCallName.setText(callName);
        }
        if (isNeedRing && mediaPlayer != null) {
            mediaPlayer.start();
        }
        countDownTimer.start();

        show();
        // Posts BaseDto code 117 after 100 ms on the main looper, once show has returned.
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseDto(117)), 100);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (isNeedRing) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        countDownTimer.cancel();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseDto(118)), 100);

    }

    /**
     * Each setter stores one option and returns the dialog so calls can be chained before
     * buildToShow.
     */
    public PhoneCallDialog setManyCall(boolean manyCall) {
        isManyCall = manyCall;
        return PhoneCallDialog.this;
    }

    public PhoneCallDialog setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        return PhoneCallDialog.this;
    }

    public PhoneCallDialog setOpenVibrator(Boolean openVibrator) {
        this.openVibrator = openVibrator;
        return PhoneCallDialog.this;
    }

    public PhoneCallDialog setCallName(String callName) {
        this.callName = callName;
        return PhoneCallDialog.this;
    }

    public PhoneCallDialog setNeedRing(boolean needRing) {
        isNeedRing = needRing;
        return PhoneCallDialog.this;
    }

    @Override
    public void show() {
        super.show();
        if (isNeedRing) {
            startRingPlay();
        }
        if (openVibrator) {
            vibrator =
                    (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // Cancels any pattern still running before starting a new one.
                vibrator.cancel();
                // Pattern values alternate wait and vibrate: wait 800 ms, vibrate 200 ms, three
                // times. Repeat index 0 loops the pattern from its start until dismiss cancels it.
                vibrator.vibrate(new long[]{800, 200, 800, 200, 800, 200}, 0);
            }
        }
    }

    public PhoneCallDialog setCallback(HangUpCallBack callback) {
        this.hangUpCallBack = callback;
        return PhoneCallDialog.this;
    }
}
