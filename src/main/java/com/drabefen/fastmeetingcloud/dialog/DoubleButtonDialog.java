/*
 * The constructor inflates the layout, hides the check row, turns off outside-touch cancel and
 * routes both buttons to onClick. Callers chain the setters and then call show or initShow. show
 * starts the timeout and the vibration according to flags set before it, and dismiss cancels both,
 * so closing by button, timeout or code always stops them. Each button click hands this dialog to
 * the IOnClickListener, which decides whether to close it; with no listener, either button closes
 * it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 通用的双按钮确认弹框：标题、内容、左右按钮，可选"不再提醒"勾选行。
 * setter 都返回自身以便链式调用；按钮点击交给 IOnClickListener，由调用方决定是否关闭。
 * openTimer/openVibrator 用于来电邀请：显示期间振动，超时自动关闭。
 */
public class DoubleButtonDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 打开计时后，弹框显示这么久无人操作即自动关闭
     */
    private static final long TIMEOUT_MILLIS = 60 * 1000;
    /**
     * Vibrator pattern of alternating off/on times in ms: wait 0, vibrate 800, pause 1000; with
     * repeat index 0 in show it loops as 1.8 s cycles until cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {0, 800, 1000};

    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.content_textview)
    TextView contentTextView;
    @BindView(R.id.left_button)
    Button leftButton;
    @BindView(R.id.right_button)
    Button rightButton;
    @BindView(R.id.cancel_tip_checkbox)
    CheckBox cancelTipCheckbox;
    @BindView(R.id.cancel_tip_linearlayout)
    LinearLayout cancelTipLinearlayout;

    private IOnClickListener listener;
    /**
     * Both flags are read only inside show, so changing them after show has no effect until the
     * next show.
     */
    private boolean isOpenTimer;
    private boolean isOpenVibrator;
    /**
     * Non-null only between show and dismiss; the timeout path also clears it, because onFinish
     * calls dismiss.
     */
    private CountDownTimer countDownTimer;
    private Vibrator vibrator;

    public DoubleButtonDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_double_button);
        initViews();
        initValues();
        initListener();
    }

    /**
     * this(context) runs the full setup first, so the bound views exist before the resource texts
     * are set.
     */
    public DoubleButtonDialog(Context context, int titleId, int contentId, int leftTextId, int rightTextId) {
        this(context);
        titleTextView.setText(titleId);
        contentTextView.setText(contentId);
        leftButton.setText(leftTextId);
        rightButton.setText(rightTextId);
    }

    public static DoubleButtonDialog initInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    @Override
    protected void initViews() {
        // The check row starts hidden; setCancelViewVisibility is the way to show it.
        cancelTipLinearlayout.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentTextView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same effect as setListener, but returns nothing, so it cannot be chained.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 只留右侧按钮
     */
    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * "不再提醒"勾选行的可见性
     */
    public DoubleButtonDialog setCancelViewVisibility(int visibility) {
        cancelTipLinearlayout.setVisibility(visibility);
        return this;
    }

    /**
     * INVISIBLE and GONE both give false.
     */
    public boolean getCancelViewVisibility() {
        return cancelTipLinearlayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 点击勾选行时回调；勾选状态由调用方通过 setCheckState 改变
     */
    public DoubleButtonDialog setCheckListener(View.OnClickListener checkListener) {
        cancelTipLinearlayout.setOnClickListener(checkListener);
        return this;
    }

    /**
     * Reads the checkbox whether or not its row is visible.
     */
    public boolean isCheck() {
        return cancelTipCheckbox.isChecked();
    }

    public void setCheckState(boolean checked) {
        cancelTipCheckbox.setChecked(checked);
    }

    /**
     * @param open true 时显示后开始计时，超时自动关闭
     */
    public DoubleButtonDialog openTimer(boolean open) {
        this.isOpenTimer = open;
        return this;
    }

    /**
     * @param open true 时显示期间持续振动
     */
    public DoubleButtonDialog openVibrator(boolean open) {
        this.isOpenVibrator = open;
        return this;
    }

    /**
     * 按已设置的内容显示弹框
     */
    public void initShow() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (isOpenTimer) {
            startTimer();
        }
        if (isOpenVibrator) {
            // If the system returns no vibrator the field stays null, nothing vibrates and dismiss
            // skips the cancel.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        super.dismiss();
    }

    private void startTimer() {
        // Cancelling a running timer keeps a second show from leaving two countdowns that would
        // both dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60000 ms with 1000 ms ticks; onTick does nothing. After 60 s onFinish closes the dialog
        // without calling the listener, so a timeout reports neither button.
        countDownTimer = new CountDownTimer(TIMEOUT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are wired to this handler, so the default branch is not reached
        // from the dialog itself.
        switch (v.getId()) {
            case R.id.left_button:
                if (listener != null) {
                    listener.leftButtonClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.rightButtonClick(this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is passed in so an implementation can dismiss it or leave it open.
     */
    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }

    /**
     * 确定/取消两种结果的回调(DialogHelper 使用)
     */
    public interface ButtonCallback {
        void sureClick();

        void cancelClick();
    }
}
