/*
 * Asks the user for one line of text in a non-cancelable dialog with a clearable input field and
 * two buttons. Clicks go, with the dialog itself, to the single IOnClickListener; the dialog never
 * closes itself, so that listener must read getContent and dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

public class EditTextDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R.id.content_edittext)
    EditTextClear contentTextView;

    @BindView(R.id.left_button)
    Button leftButton;

    @BindView(R.id.right_button)
    Button rightButton;

    private IOnClickListener listener;


    public EditTextDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_edit_text);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        // With cancel off, neither back nor an outside touch closes the dialog; only the listener
        // can.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Returns the current text, an empty string when nothing was typed.
     */
    public String getContent() {
        return contentTextView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // Without a listener a click does nothing and the dialog stays open.
                if (listener != null) {
                    listener.leftButtonClick(this);
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.rightButtonClick(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so the field is in a window that is already on
        // screen.
        contentTextView.requestFocus();
    }

    public void setOnClickListener(@NonNull IOnClickListener listener) {
        this.listener = listener;
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }
}
