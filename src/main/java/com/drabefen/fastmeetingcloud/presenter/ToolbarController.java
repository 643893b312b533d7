/*
 * Controls the meeting screen's top title bar and bottom tool bar: it binds the title, exit and
 * volume views, shows or hides both bars together with a slide animation, and hides them when a
 * timer expires. Show and hide requests arrive as BaseDto events of types 217 and 218 on the
 * EventBus and from the timer, while shouldHideTopAndBottomToolbar lets the caller test touches
 * that land between the bars. The constructor registers the EventBus subscriber, the user-count
 * listener and the audio listener and starts the timer, and onDestroy stops the timer and removes
 * these registrations. The volume icon follows both button clicks and the play volume reported by
 * AudioModel.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolbarController implements BottomToolBar.DialogStateListener, AudioModel.OnAudioParamChangeListener {
    private static final String TAG = "ToolbarController";
    /**
     * Both values are in milliseconds: the bars hide after 5000 ms, and each slide lasts 200 ms.
     */
    private static final int TOOLBAR_HIDE_TIME = 5000;
    private static final int ANIMATION_DURATION = 200;
    private Timer toolbarTimer;

    private InterruptibleRelativeLayout topBarRelativeLayout;
    @BindView(R.id.meeting_title_textview)
    TextView meetingTitleTextView;
    @BindView(R.id.meeting_exit_textview)
    ImageButton meetingExitButton;
    @BindView(R.id.volume_image_button)
    ImageButton volumeImageButton;
    private BottomToolBar bottomToolBar;
    private BottomToolModel bottomToolModel;
    private UserNumberListener userNumberListener;

    /**
     * Clicks on the volume button are ignored until 2000 ms after setVolumeListener runs.
     */
    private boolean isVolumeClickEnabled = false;

    public ToolbarController(InterruptibleRelativeLayout topBarRelativeLayout, BottomToolBar bottomToolBar) {
        this.topBarRelativeLayout = topBarRelativeLayout;
        this.bottomToolBar = bottomToolBar;

        // Binding must come before initListeners, which attaches click listeners to the bound
        // buttons.
        ButterKnife.bind(this, topBarRelativeLayout);

        initListeners();
        initAndStartTimer();
        bottomToolModel = new BottomToolModel(bottomToolBar);
    }

    private void initListeners() {
        setExitButtonListener();

        setVolumeListener();

        EventBus.getDefault().register(this);

        bottomToolBar.setDialogStateListener(this);

        userNumberListener = new UserNumberListener();
        UserModel.getInstance().addUserCountChangedListener(userNumberListener);
        AudioModel.getInstance().setOnAudioParamChangeListener(this);
    }

    private void initAndStartTimer() {
        // When the countdown ends, both bars are hidden, and that path also stops the timer.
        toolbarTimer = new Timer(TOOLBAR_HIDE_TIME, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                onHideTopAndBottomToolbar();
            }
        });
        toolbarTimer.start();
    }

    private void setExitButtonListener() {
        meetingExitButton.setOnClickListener((View view) -> {
            Logger.info(TAG, "exit room button called!");
            UmsAgent.onEvent(view.getContext(), "quit_meeting");
            EventBus.getDefault().post(new BaseDto(219));
        });
    }

    private void setVolumeListener() {
        // A Handler built without a Looper uses the current thread's looper, so the constructor
        // must run on a thread that has one.
        new Handler().postDelayed(() -> isVolumeClickEnabled = true, 2000);
        volumeImageButton.setOnClickListener(view -> {
            if (!isVolumeClickEnabled) {
                return;
            }
            // The mute state is toggled first and then read back, so the icon matches the toggled
            // value.
            AudioController.changeMuteState();
            setMuteStateAndIcon(AudioController.isMute());
        });
    }

    /**
     * The flag and the icon are both set from the argument, so they stay in step whether the
     * change comes from a click or from the audio parameters.
     */
    private void setMuteStateAndIcon(boolean isMute) {
        if (!isMute) {
            AudioController.setIsMute(false);
            volumeImageButton.setImageResource(R.drawable.titlebar_volume_selector);
        } else {
            AudioController.setIsMute(true);
            volumeImageButton.setImageResource(R.drawable.titlebar_mute_selector);
        }
    }

    private void setMeetingTitle(int userNumber) {
        String meetingName = MeetingModel.getInstance().getMeetingName();
        // The text is set even when the name is null. In that case it is set again after 1000 ms:
        // to the previous room's name, without a count, when pre-room info exists; otherwise to
        // the re-read meeting name followed by the count, for example "(3)" for three users.
        meetingTitleTextView.setText(meetingName + "(" + userNumber + ")");
        if (meetingName == null) {
            new Handler().postDelayed(() -> {
                meetingTitleTextView.setText(GlobalData.getPreRoomInfo() != null ? GlobalData.getPreRoomInfo().getRoomName()
                        : MeetingModel.getInstance().getMeetingName() + "(" + userNumber + ")");
            }, 1000);
        }
    }

    public void initViews() {
        setMeetingTitle(UserModel.getInstance().getOnlineUserNumber());
        bottomToolModel.initBottomToolView();
    }


    public void updateViewsWithOrientation(int orientation) {
        // Portrait uses the top_title_width_exit height and 20 sp text; every other orientation
        // uses toolbarHeightLand and 16 sp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTopBarHeightAndTextSize(R.dimen.top_title_width_exit, 20);
        } else {
            setTopBarHeightAndTextSize(R.dimen.toolbarHeightLand, 16);
        }
    }

    private void setTopBarHeightAndTextSize(@DimenRes int dimenId, float textSize) {
        View topBarView = topBarRelativeLayout;
        ViewGroup.LayoutParams layoutParams = topBarView.getLayoutParams();
        float layoutHeight = topBarView.getContext().getResources().getDimensionPixelSize(dimenId);
        // getDimensionPixelSize already returns whole pixels, so the cast loses nothing.
        layoutParams.height = (int) layoutHeight;
        topBarView.setLayoutParams(layoutParams);

        meetingTitleTextView.setTextSize(textSize);
    }

    @Subscribe
    public void onToolbarEvent(BaseDto baseEvent) {
        switch (baseEvent.getType()) {
            case 217:
                onShowTopAndBottomToolbar();
                break;
            case 218:
                onHideTopAndBottomToolbar();
                break;
        }
    }

    private void onHideTopAndBottomToolbar() {
        // The hide is skipped when both bars are already hidden, so the animation and the timer
        // stop do not run twice.
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }

        hideTopAndBottomToolbarWithAnimation();
        // 停止隐藏线程
        toolbarTimer.stop();
    }

    private void onShowTopAndBottomToolbar() {
        // The show is skipped when either bar is already visible.
        if (isTopOrBottomToolbarVisible()) {
            return;
        }

        showTopAndBottomToolbarWithAnimation();
        // 启动隐藏线程
        toolbarTimer.start();
    }

    private void hideTopAndBottomToolbarWithAnimation() {
        // Both bars become GONE and get their interrupt flag set before the slide starts; showing
        // them clears the flag again.
        bottomToolBar.setVisibility(View.GONE);
        topBarRelativeLayout.setVisibility(View.GONE);
        bottomToolBar.setInterruptEvent(true);
        topBarRelativeLayout.setInterruptEvent(true);

        // A negative offset slides the top bar up by its own height, and a positive one slides the
        // bottom bar down by its height.
        Animation topBarHideAnim = new TranslateAnimation(0, 0, 0, -topBarRelativeLayout.getHeight());
        topBarHideAnim.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.startAnimation(topBarHideAnim);

        Animation bottomToolbarHideAnim = new TranslateAnimation(0, 0, 0, bottomToolBar.getHeight());
        bottomToolbarHideAnim.setDuration(ANIMATION_DURATION);
        bottomToolBar.startAnimation(bottomToolbarHideAnim);
    }

    private void showTopAndBottomToolbarWithAnimation() {
        Animation topBarDisAnim = new TranslateAnimation(0, 0, -topBarRelativeLayout.getHeight(), 0);

        topBarDisAnim.setDuration(ANIMATION_DURATION);
        // setAnimation attaches each slide, which starts from the hidden offset and ends at 0,
        // before the bars are made visible.
        topBarRelativeLayout.setAnimation(topBarDisAnim);

        Animation bottomToolbarDisAnim = new TranslateAnimation(0, 0, bottomToolBar.getHeight(), 0);
        bottomToolbarDisAnim.setDuration(ANIMATION_DURATION);
        bottomToolBar.setAnimation(bottomToolbarDisAnim);


        bottomToolBar.setInterruptEvent(false);
        topBarRelativeLayout.setInterruptEvent(false);
        bottomToolBar.setVisibility(View.VISIBLE);
        topBarRelativeLayout.setVisibility(View.VISIBLE);
    }

    public boolean shouldHideTopAndBottomToolbar(MotionEvent event) {
        // True only when a bar is visible and the touch lies strictly between the top bar's lower
        // edge and the bottom bar's upper edge. For example, a top bar at y 0 with height 100 and
        // a bottom bar at y 1800 accept y 500 but not y 50.
        return isTopOrBottomToolbarVisible()
                && (event.getY() > getTopToolbarYPosOnScreen())
                && (event.getY() < getBottomToolbarYPosOnScreen());
    }

    private int getTopToolbarYPosOnScreen() {
        // Element 1 of the position array is the view's y coordinate on screen.
        return UiHelper.getViewPosOnScreen(topBarRelativeLayout)[1] + topBarRelativeLayout.getHeight();
    }

    private int getBottomToolbarYPosOnScreen() {
        return UiHelper.getViewPosOnScreen(bottomToolBar)[1];
    }

    public boolean isTopOrBottomToolbarVisible() {
        return UiHelper.viewVisible(topBarRelativeLayout) || UiHelper.viewVisible(bottomToolBar);
    }

    // 回收timer资源
    public void onDestroy() {
        toolbarTimer.stop();
        bottomToolModel.onDestroy();

        // Unregistering balances the register call in initListeners, with the listeners set there.
        EventBus.getDefault().unregister(this);
        UserModel.getInstance().removeUserCountChangedListener(userNumberListener);
        AudioModel.getInstance().setOnAudioParamChangeListener(null);
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean isDialogShown) {
        // Dialog changes are ignored while the bars are hidden. An open dialog pauses the
        // countdown so the bars stay visible, and closing it restarts the timer.
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }

        if (isDialogShown) {
            toolbarTimer.stop();
        } else {
            toolbarTimer.start();
        }
    }

    /**
     * The listener is kept in a field so that onDestroy can remove the same instance.
     */
    private class UserNumberListener implements UserHelper.UserCountChangedListener {
        public void onUserCountChanged(int userCount) {
            setMeetingTitle(userCount);
        }
    }

    @Override
    public void audioParamChange(AudioParam audioParam) {
        // The change is posted to the main thread because it updates the button. A play volume
        // above 0 unmutes, and 0 or less mutes.
        HandlerUtils.postToMain(() -> {
            if (audioParam.playVolume > 0) {
                setMuteStateAndIcon(false);
            } else {
                setMuteStateAndIcon(true);
            }

        });
    }
}
