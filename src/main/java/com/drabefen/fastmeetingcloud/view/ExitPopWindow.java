/*
 * Full-screen popup that asks the user to confirm leaving the meeting, over a dimmed backdrop that
 * fades in and out. The constructor inflates the layout and binds the views, then runs the init
 * hooks that set texts and colours and attach the touch listeners. show places the window over the
 * activity's decor view and fades the backdrop towards black. dismiss reverses the fade and closes
 * the window only after the fade's 100 ms, and only while the activity is still active. Cancel,
 * Exit and a tap on the backdrop all dismiss; Exit also posts a BaseDto event on the default
 * EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener {
    @BindView(R.id.msg_textview)
    TextView msgTextView;

    @BindView(R.id.right_button)
    Button exitButton;

    @BindView(R.id.left_button)
    Button cancelButton;

    @BindView(R.id.parent_container)
    LinearLayout containerLinearLayout;

    @BindView(R.id.exit_view_container)
    LinearLayout exitViewContainer;

    /**
     * Owning activity: it supplies resources and the decor view to anchor on, and whether it is
     * still active gates both show and the delayed close.
     */
    private Activity activity;

    public ExitPopWindow(Activity activity) {
        super();

        this.activity = activity;

        View mView = LayoutInflater.from(this.activity).inflate(R.layout.exit_popwindow, null);

        setContentView(mView);

        // Binding must come before the init calls below, because they read the bound fields.
        ButterKnife.bind(this, mView);

        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        Resources resources = activity.getResources();
        msgTextView.setText(resources.getString(R.string.hst_exitMeetingTip));
        exitButton.setText(resources.getString(R.string.hst_exit));
        cancelButton.setText(resources.getString(R.string.hst_cancel));

        int colorTextRed = resources.getColor(R.color.textColorRedLight);
        exitButton.setTextColor(colorTextRed);
        int colorTextBlack = resources.getColor(R.color.textColorBlackLight);
        cancelButton.setTextColor(colorTextBlack);

        // Both dimensions are match-parent, so the popup covers the screen and
        // containerLinearLayout can act as the tappable backdrop.
        initWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initListeners(Object... params) {
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    protected void initValues(Object... params) {
    }

    @Override
    public void dismiss() {
        // 消失动画
        startBackgroundTweenAnimation(false, 100);

        // 延时后就消失
        Handler handler = new Handler(Looper.getMainLooper());
        // The real close runs on the main looper after the same 100 ms as the fade-out, so the
        // backdrop reaches transparent first; if the activity has become inactive by then, the
        // window is left as it is.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)){
                    ExitPopWindow.super.dismiss();
                }
            }
        };

        handler.postDelayed(task, 100);
    }

    public void show() {
        if (!UiHelper.isActivityActive(activity)){
            return;
        }

        // The isShowing guard means repeated calls neither stack windows nor restart the fade-in.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    private void startBackgroundTweenAnimation(boolean show, int time) {
        ValueAnimator backgroundColorAnim;

        // An alpha of 153 out of 255 makes the backdrop about 60% opaque black; the fade-in takes
        // 350 ms and the fade-out 100 ms.
        if (show) {
            // 透明到黑色
            backgroundColorAnim = ValueAnimator.ofInt(0, 153);
        } else {
            // 黑色到透明
            backgroundColorAnim = ValueAnimator.ofInt(153, 0);
        }

        backgroundColorAnim.setDuration(time);
        backgroundColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorTween = (int) animation.getAnimatedValue();
                containerLinearLayout.setBackgroundColor(Color.argb(colorTween, 0, 0, 0));
            }
        });
        backgroundColorAnim.start();
    }

    @OnClick(R.id.left_button)
    void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.right_button)
    void onExitClick(View view) {
        // The event is posted as soon as the fade-out starts; the window itself closes 100 ms
        // later.
        dismiss();

        // 退出会议
        EventBus.getDefault().post(new BaseDto(213));
    }

    /**
     * Both container views share this listener. Only an ACTION_UP on the full-screen backdrop
     * dismisses, and touches on exitViewContainer are consumed without effect. Returning true for
     * every event claims the gesture, so a tap inside the dialog box never reaches the backdrop's
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 点击到了对话框外部，直接消失掉
        if (v != exitViewContainer && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }

        return true;
    }
}
