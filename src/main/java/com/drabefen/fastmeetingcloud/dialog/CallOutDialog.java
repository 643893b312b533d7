/*
 * A full-screen outgoing-call dialog that shows the callee name or names, loops a ring tone and
 * gives up after a timeout. A constructor sets the displayed name, and setCallParam must supply
 * the callee list before show, because show reads its size to choose the single or group audio
 * layout. show also sets the shared "is_call_busy" flag and starts the ring and a 65-second timer.
 * dismiss undoes all three. A close tap logs an analytics event, then hangs up through the
 * presenter when one was given, or else posts BaseDto 232, and dismisses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallOutDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "CallOutDialog";

    /**
     * Set by setCallParam: true when the list is null or empty, false otherwise.
     */
    private boolean isCallOne;
    private String userName;

    @BindView(R.id.ib_call_out_close)
    TextView callOutCloseTextView;
    @BindView(R.id.tv_call_name)
    TextView callNameTextView;
    @BindView(R.id.tv_call_tip)
    TextView callTipTextView;
    @BindView(R.id.ib_call_out_to_audio)
    TextView callOutToAudioTextView;

    @BindView(R.id.tv_audio_call_name)
    TextView audioCallNameTextView;
    @BindView(R.id.ib_call_audio_close)
    TextView audiocallOutCloseTextView;
    @BindView(R.id.tv_audio_out_tip)
    TextView audioOutTipTextView;
    @BindView(R.id.ll_video_show)
    LinearLayout videoShowLinearLayout;
    @BindView(R.id.rl_video_call)
    RelativeLayout videoCallRelativeLayout;
    @BindView(R.id.ll_audio_show)
    RelativeLayout audioCallRelativeLayout;
    @BindView(R.id.tv_group_all_name)
    TextView groupCallNameTextView;
    @BindView(R.id.tv_meeting_group_all_name)
    TextView meetingGroupNameTextView;
    @BindView(R.id.tv_audio_group_all_name)
    TextView audioGroupNameTextView;

    /**
     * Non-null only between startRingPlay and stopRingPlay.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Its size picks the single-callee or group layout and the analytics event name, so it must be
     * set before show or a close tap.
     */
    private List<CompanyUserInfo> roomUserInfoList;
    /**
     * Null when the name-only constructor is used; hang-up then goes through the EventBus instead.
     */
    private IContactContract.IContactPresent contactPresent;

    public CallOutDialog(Activity context, IContactContract.IContactPresent presenter) {
        super(context, R.style.dialog_call_style);
        this.userName = presenter.getUserName();
        this.contactPresent = presenter;
        setContentView(R.layout.dialog_call_out);
        initViews();
        initValues();
        initListener();
    }

    public CallOutDialog(Activity activity, String callName) {
        super(activity, R.style.dialog_call_style);
        this.userName = callName;
        setContentView(R.layout.dialog_call_out);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    @Override
    protected void initListener() {
        callOutCloseTextView.setOnClickListener(this);
        callOutToAudioTextView.setOnClickListener(this);
        audiocallOutCloseTextView.setOnClickListener(this);
    }


    /**
     * Example: a list of three users makes isCallOne false and later selects the group audio
     * layout in show.
     */
    public void setCallParam(List<CompanyUserInfo> userInfoList) {
        this.roomUserInfoList = userInfoList;
        if (userInfoList == null || userInfoList.isEmpty()) {
            isCallOne = true;
        } else {
            isCallOne = false;
        }
    }

    /**
     * Joins the display names with a full-width comma between entries and none at the end. For
     * example, A, B and C give "A，B，C"; an empty list gives an empty string.
     */
    private String getGroupAllName() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < roomUserInfoList.size(); i++) {
            CompanyUserInfo userInfo = roomUserInfoList.get(i);
            result.append(userInfo.getDisplayName());
            if (i != (roomUserInfoList.size() - 1)) {
                result.append("，");
            }
        }
        return result.toString();
    }

    /**
     * Updates both the video and audio name labels so either layout shows the new name.
     */
    public void setCallName(String userName) {
        this.userName = userName;
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_call_out_close:
            case R.id.ib_call_audio_close:
                // Only the analytics event depends on the count; the hang-up below is the same for
                // one or many callees.
                if (this.roomUserInfoList.size() == 1) {
                    UmsAgent.onEvent(HstApplication.getContext(), "contact_ending");
                } else {
                    UmsAgent.onEvent(HstApplication.getContext(), "contact_group_call_myending");
                }
                if (contactPresent != null) {
                    contactPresent.onHangUp((ArrayList<CompanyUserInfo>) roomUserInfoList);
                } else {
                    EventBus.getDefault().post(new BaseDto(232));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A one-element list gets the named single-callee layout; any other size gets the joined-names
     * group layout.
     */
    private void dealAudioView() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        if (roomUserInfoList.size() == 1) {
            dealOneAudioCallView();
        } else {
            dealAudioCallView();
        }
    }

    private void dealOneAudioCallView() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setVisibility(View.VISIBLE);
        // Shows the first callee's own name, which replaces the name set by the constructor.
        audioCallNameTextView.setText(roomUserInfoList.get(0).getDisplayName());
        videoCallRelativeLayout.setVisibility(View.GONE);
        audioCallRelativeLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setVisibility(View.GONE);
    }

    private void dealAudioCallView() {
        audioGroupNameTextView.setVisibility(View.VISIBLE);
        // Both group-name labels get the same joined string. The group icon is placed on top of
        // the audio name label.
        meetingGroupNameTextView.setText(getGroupAllName());
        audioCallRelativeLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setText(getGroupAllName());
        setTextViewState(context.getResources().getDrawable(R.drawable.hst_call_group_user), audioCallNameTextView);
        videoCallRelativeLayout.setVisibility(View.GONE);
    }

    private void dealOneVideoCallView() {
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        audioCallRelativeLayout.setVisibility(View.GONE);
        groupCallNameTextView.setVisibility(View.GONE);
    }

    private void dealVideoCallView() {
        audioCallRelativeLayout.setVisibility(View.GONE);
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        callOutCloseTextView.setVisibility(View.VISIBLE);
        groupCallNameTextView.setVisibility(View.VISIBLE);
    }

    private void startRingPlay() {
        // A new player is created on every show. The completion listener restarts it, so the ring
        // loops until stopRingPlay.
        mediaPlayer = MediaPlayer.create(
                context, R.raw.ring);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.start());
    }

    private void stopRingPlay() {
        Logger.error(TAG, "mediaPlayer is NULL ?" + (mediaPlayer == null));
        // Pausing, stopping and releasing free the player, and nulling it makes a second call do
        // nothing beyond the log line.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs for 65000 ms with 1000 ms ticks that do nothing. When it runs out, it shows the timeout
     * toast and dismisses, which also stops the ring and clears the busy flag.
     */
    CountDownTimer countDownTimer = new CountDownTimer(65000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ToastUtils.shortToast(R.string.hst_quick_call_timeout);
            dismiss();
        }
    };

    @Override
    public void show() {
        // setCancelable(false) means back or outside taps cannot close the dialog, so it ends only
        // by a close tap, the timer or an outside dismiss. "is_call_busy" stays true while the
        // dialog shows.
        super.show();
        setCancelable(false);
        ShareUtil.setShare(getContext(), "is_call_busy", true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        dealAudioView();
        startRingPlay();
        countDownTimer.start();
    }


    @Override
    public void dismiss() {
        // Cleanup runs before super.dismiss, so every route that closes the dialog silences the
        // ring, stops the timer and clears the busy flag.
        stopRingPlay();
        countDownTimer.cancel();
        ShareUtil.setShare(getContext(), "is_call_busy", false);
        super.dismiss();
    }

    /**
     * Sizes the drawable to its minimum dimensions and puts it in the top slot; without bounds,
     * setCompoundDrawables would have nothing to draw.
     */
    private void setTextViewState(Drawable drawable, TextView targetView) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        targetView.setCompoundDrawables(null, drawable, null, null);
    }
}
