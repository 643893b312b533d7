/*
 * Prompts for a room password before entry. Unlike the other dialogs here, the layout is set and
 * the views initialised in onCreate, so the bound fields are only usable once the dialog has been
 * shown the first time. OK stays disabled while the field is empty, and OK, cancel and back each
 * dismiss and then report to the single ButtonCallback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;

/**
 * 输入房间密码的对话框
 */
public class InputPasswordDialog extends BaseDialog implements TextWatcher{

    private static final String TAG = "InputPasswordDialog";

    private ButtonCallback buttonCallback;

    @BindView(R.id.edtTxt_room_password)
    EditText edtTxtPassword;

    @BindView(R.id.btn_cancle)
    Button btnCancel;

    @BindView(R.id.btn_ok)
    Button btnOK;

    public InputPasswordDialog(Activity context) {
        // A theme id of 0 makes Android use the default dialog theme.
        this(context, 0);
    }

    public InputPasswordDialog(Activity context, int theme) {
        super(context,theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_room_password);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The field accepts at most 16 characters on the FM server and 64 otherwise; for example a
        // 17th typed character is dropped on the FM server.
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        } else {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        }
    }

    @Override
    protected void initValues() {
        // Outside touches are ignored, so the user must answer with a button or back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(buttonClickListener);
        btnOK.setOnClickListener(buttonClickListener);
        // The starting state is set here because the watcher fires only on later changes.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
        edtTxtPassword.addTextChangedListener(this);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    // The dialog is dismissed before the text is read; the field keeps its
                    // content, so the callback still gets the typed password.
                    dismiss();
                    if (buttonCallback != null) {
                        String password = edtTxtPassword.getText().toString();
                        buttonCallback.okOnClick(password);
                    }
                    break;
                case R.id.btn_cancle:
                    dismiss();
                    if (buttonCallback != null) {
                        buttonCallback.cancelOnClick();
                    }
                    break;
            }
        }
    };

    /**
     * Holds one callback only; a later call replaces the earlier one, and with none the buttons
     * just dismiss.
     */
    public void addButtonCallback(ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        Logger.info(TAG, "beforeTextChanged()");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Logger.info(TAG, "onTextChanged()");
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.info(TAG, "afterTextChanged()");
        // Deleting the last character gives length 0 and disables OK; typing one enables it again.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
    }

    /**
     * The error is shown as a toast; the field itself is not marked.
     */
    public void setError(String error) {
        ToastUtils.shortToast(error);
    }

    public interface ButtonCallback {
        void okOnClick(String password);

        void cancelOnClick();
    }

    @Override
    public void onBackPressed() {
        // Back is reported the same way as the cancel button, after the default back handling
        // closes the dialog.
        super.onBackPressed();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }
}
