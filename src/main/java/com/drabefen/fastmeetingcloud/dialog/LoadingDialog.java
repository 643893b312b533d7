/*
 * Shows a spinning image with an optional message while work is in progress. show starts the spin
 * and a 30 second timer, and dismiss cancels that timer; if the timer runs out first, the dialog
 * closes itself.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
    @BindView(R.id.iv_sync)
    ImageView loadingImageView;
    @BindView(R.id.tv_loading)
    TextView loadingTextView;

    private RotateAnimation rotateAnimation;

    /**
     * 加载超时后自动关闭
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


    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.NormalDialog);
        // Keeps whatever text the layout defines for the message.
        setContentView(R.layout.dialog_loading);
    }

    public LoadingDialog(@NonNull Context context, String content) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_loading);
        // Requires loadingTextView to be bound once setContentView returns.
        loadingTextView.setText(content);
    }


    @Override
    public void show() {
        super.show();
        // 0 to 3600 degrees is ten turns about the image's centre; over the 10000 ms set below
        // that is one turn per second, repeated without end.
        rotateAnimation = new RotateAnimation(0f, 3600f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);

        // Each show restarts the full 30 second countdown.
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here keeps an earlier timer from closing the dialog on a later showing.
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
