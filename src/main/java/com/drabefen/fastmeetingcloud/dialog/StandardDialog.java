/*
 * A two-button message dialog that inflates one of several layouts, binds a message view and two
 * buttons, and passes button taps and the back key to listeners set by the caller. Every
 * constructor sets the content view, binds the fields and then runs the three init hooks in that
 * order, so each hook can use the bound views. The sure-style constructor turns it into a
 * single-button confirm dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class StandardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The binding step fills this and the two buttons from ids in the inflated layout, so a layout
     * missing any of them fails at construction.
     */
    @BindView(R.id.msg_textview)
    TextView msgTextView;
    @BindView(R.id.left_button)
    protected Button leftButton;
    @BindView(R.id.right_button)
    protected Button rightButton;

    /**
     * Stays null until setButtonClickListener is called, and taps arriving before then are
     * ignored.
     */
    protected IButtonClickListener listener;
    protected OnBackClickListener backClickListener;

    /**
     * 弹窗布局的枚举类型
     */
    public enum DialogLayout {

        // 高度自适应
        WRAP_HEIGHT {
            int getLayoutResId() {
                return R.layout.dialog_standard_wrap_height;
            }
        },

        // 中间区域高度134
        MIDDLE_134_HEIGHT {
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height;
            }
        },

        // 中大区域：高度158
        LARGE_158_HEIGHT {
            int getLayoutResId() {
                return R.layout.dialog_standard_large_158_height;
            }
        },

        // 宽度fill_parent
        LARGE_151_HEIGHT_MATCH_PARENT_WIDTH {
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height_match_parent_width;
            }
        };

        /**
         * Each constant overrides this to name the layout it inflates, and that layout must
         * contain the three bound ids.
         */
        abstract int getLayoutResId();

    }

    /**
     * Binding must follow setContentView because it looks ids up in the content view, and
     * initListener needs the bound buttons, so subclasses overriding the hooks inherit this order.
     */
    public StandardDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    public StandardDialog(Context context, DialogLayout layout) {
        this(context, layout.getLayoutResId());
    }

    /**
     * When sureStyle is true, GONE removes the left button without leaving space, and the right
     * button gets the single-button background.
     */
    public StandardDialog(Context context, DialogLayout layout, boolean sureStyle) {
        this(context, layout);
        if (sureStyle) {
            // 确定类型的弹窗
            leftButton.setVisibility(View.GONE);
            rightButton.setBackground(context.getResources().getDrawable(R.drawable.rect_end_button));
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        context = this.getContext();
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two bound buttons reach the listener.
        switch (v.getId()) {
            case R.id.left_button:
                if (listener != null) {
                    listener.onLeftButtonClick(v);
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.onRightButtonClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听点击事件
     */
    public interface IButtonClickListener {

        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);

    }

    public static class SimpleButtonClickListener implements IButtonClickListener{

        @Override
        public void onLeftButtonClick(View v) {

        }

        @Override
        public void onRightButtonClick(View v) {

        }
    }

    public interface OnBackClickListener {

        void onBackClick(DialogInterface dialog);

    }

    @Override
    public void onBackPressed() {
        // A set listener replaces the default back handling entirely, so the dialog stays open
        // unless the listener closes it.
        if (backClickListener != null) {
            backClickListener.onBackClick(this);
        } else {
            super.onBackPressed();
        }
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setCancelButtonTextColor(int id) {
        leftButton.setTextColor(getContext().getResources().getColor(id));
    }

    public void setOkButtonTextColor(int id) {
        rightButton.setTextColor(getContext().getResources().getColor(id));
    }

    public void setCancelButtonText(int stringId) {
        setViewText(leftButton, stringId);
    }

    public void setOkButtonText(int stringId) {
        setViewText(rightButton, stringId);
    }

    /**
     * Unlike the other setters this returns the dialog, so a call such as new StandardDialog(ctx,
     * DialogLayout.WRAP_HEIGHT).setMsgText(id).show() chains.
     */
    public StandardDialog setMsgText(int stringId) {
        setViewText(msgTextView, stringId);
        return this;
    }

    /**
     * Every text setter goes through here, and stringId must name a string resource or getString
     * throws.
     */
    private void setViewText(TextView view, int stringId) {
        view.setText(getContext().getResources().getString(stringId));
    }

}
