/*
 * Shows a dialog with a hint text and a spinning image that closes itself 30 seconds after show
 * unless dismissed first.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class LoginAgainDialog extends BaseDialog {
    @BindView(R.id.tv_loading)
    TextView loadingTextView;
    @BindView(R.id.iv_sync)
    ImageView loadingImageView;

    private RotateAnimation rotateAnimation;

    public LoginAgainDialog(@NonNull Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_login_again);
    }

    public LoginAgainDialog(@NonNull Context context, String hintText) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_login_again);
        // Relies on loadingTextView being bound by the time setContentView returns, or this throws
        // NullPointerException.
        this.loadingTextView.setText(hintText);
    }

    /**
     * Counts down 30,000 ms in 1,000 ms ticks; ticks do nothing and the finish just dismisses the
     * dialog.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Turns 3600 degrees, ten full turns, about the view's centre over 10,000 ms, so one turn
        // per second, repeated without end.
        rotateAnimation = new RotateAnimation(0, 3600.0f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);

        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops a pending timeout from calling dismiss again after the dialog is
        // closed.
        countDownTimer.cancel();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {

    }
}
