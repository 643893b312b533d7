/*
 * Bottom menu offering two audio actions for the local user: applying for or giving up speaking,
 * and disabling or enabling the microphone. Labels and icons are recomputed from the local user
 * and AudioModel each time show() runs. While the menu is showing, a listener registered with
 * UserModel closes it when main speaker or video changes leave the local user watching video.
 * Tapping an item dismisses the menu first and then forwards the action to BottomToolModel, but
 * only when the network is available.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.NetUtils;
import com.wbtech.ums.UmsAgent;

public class AudioMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    /**
     * Performs the actual speech and mic actions; this dialog only decides which one to call.
     */
    private BottomToolModel bottomToolModel;

    @BindView(R.id.speaker_audio_textview)
    TextView speakerAudioTextView;

    @BindView(R.id.disable_audio_textview)
    TextView disableAudioTextview;

    private Resources res;

    /**
     * Fetched once in the constructor. Every later state check reads this same object.
     */
    private BaseUser localUser;

    private UserModel userModel;

    private MainAndVideoListener listener;

    public AudioMenuDialog(Context context, BottomToolModel bottomToolModel) {
        super(context);
        this.bottomToolModel = bottomToolModel;
        userModel = UserModel.getInstance();
        localUser = userModel.getLocalUser();
        res = context.getResources();
        setContentView(R.layout.dialog_audio_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        speakerAudioTextView.setOnClickListener(this);
        disableAudioTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        // State is computed before super.show so the first frame already shows the right labels.
        // The listener is registered after that and removed in dismiss, so it is active only
        // between the two calls.
        dealTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onClick(View view) {
        // The menu closes on every tap, including unknown ids, before the click is dispatched.
        dismiss();
        switch (view.getId()) {
            case R.id.speaker_audio_textview:
                dealSpeakerAudio();
                break;
            case R.id.disable_audio_textview:
                dealDisableAudio();
                break;
            default:
                break;
        }
    }

    private void dealSpeakerAudio() {
        // With no network the tap just closes the menu and gives no other feedback.
        if (NetUtils.isNetworkAvailable()) {
            bottomToolModel.dealSpeech();
        }
    }

    private void dealDisableAudio() {
        if (NetUtils.isNetworkAvailable()) {
            // The analytics event is sent only when the action really runs, that is, when the
            // network is available.
            UmsAgent.onEvent(HstApplication.getInstance(), "disable_microphone");
            bottomToolModel.dealDisableSpeech();
        }
    }

    private void dealTextViewState() {
        updateItemViewLayout();
        // The states are checked in the order done, none, wait. For example, a waiting user sees
        // the give-up text with the apply icon. If no state matches, the text and icon set on the
        // previous showing stay.
        if (localUser.isSpeechDone()) {
            speakerAudioTextView.setText(R.string.hst_abandon_audio);
            setTextViewTopDrawable(speakerAudioTextView, R.drawable.hst_abande_speaker);
        } else if (localUser.isSpeechNone()) {
            speakerAudioTextView.setText(R.string.hst_speaker_audio);
            setTextViewTopDrawable(speakerAudioTextView, R.drawable.hst_apply_speaker);
        } else if (localUser.isSpeechWait()) {
            speakerAudioTextView.setText(R.string.hst_abandon_speaker);
            setTextViewTopDrawable(speakerAudioTextView, R.drawable.hst_apply_speaker);
        }

        if (AudioModel.getInstance().isDisableAudio()) {
            disableAudioTextview.setText(R.string.hst_enable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_enable_mic);
        } else {
            disableAudioTextview.setText(R.string.hst_disable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_disable_mic);
        }

    }
    
    private void updateItemViewLayout(){
        // The 35dp value is converted to pixels. The speaker item is pushed to the end with a
        // right margin and the mic item to the start with a left margin, which leaves a gap of two
        // paddings, 70dp, between them.
        int padding = DensityUtil.dp2pxOver(context,35.0F);
        setViewLayoutParams(speakerAudioTextView, Gravity.END, new int[]{0, 0, padding, 0});
        setViewLayoutParams(disableAudioTextview, Gravity.START, new int[]{padding, 0, 0, 0});
    }

    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast requires the item's parent to be a LinearLayout; any other parent makes it
        // throw.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        // The margins array is read in the order left, top, right, bottom.
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    private void setTextViewTopDrawable(TextView textView, int resId) {
        Drawable drawableTop = this.res.getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized here to its
        // minimum width and height.
        drawableTop.setBounds(0,
                0, drawableTop.getMinimumWidth(),
                drawableTop.getMinimumHeight());
        textView.setCompoundDrawables(
                null, drawableTop, null, null);
    }

    /**
     * Delivered on the main thread, so it can call isShowing and dismiss directly.
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // 监听主讲人变化(64)与视频状态变化
            super(UserHelper.ATTR_MAIN_SPEAKER | UserHelper.ATTR_VIDEO, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int updateType, BaseUser baseUser,
                                      BaseUser[] updateUserList) {
            // This is an exact match, so any other value, including a combined flag, is treated as
            // a video change.
            if (updateType == UserHelper.ATTR_MAIN_SPEAKER) {
                onUserMainSpeakerChanged();
            } else {
                onUserVideoChanged(baseUser);
            }
        }

        private void onUserMainSpeakerChanged() {
            if (localUser.hasWatchVideo() && isShowing()) {
                dismiss();
            }
        }

        private void onUserVideoChanged(BaseUser baseUser) {
            // Reacts only to updates about the local user that holds the highest permission, and
            // only while the menu is showing and the user is watching video.
            if (baseUser.isLocalUser() && baseUser.checkHighestPermission() && isShowing()
                    && localUser.hasWatchVideo()) {
                dismiss();
            }
        }
    }

}
