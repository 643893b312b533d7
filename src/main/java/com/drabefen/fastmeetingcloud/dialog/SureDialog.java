/*
 * Inflates dialog_sure and binds its views in the constructor; both buttons only close the dialog
 * and report nothing back, and the class has no setter for the message text.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 带一条消息与取消/确定按钮的简单确认弹框(布局 dialog_sure)。
 */
public class SureDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;

    public SureDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_sure);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, so cancel and sure act the same: either one closes the
        // dialog.
        dismiss();
    }
}
