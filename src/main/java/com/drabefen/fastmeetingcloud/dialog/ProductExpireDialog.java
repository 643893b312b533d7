/*
 * Shows a notice that cannot be cancelled, with a content text and two buttons. One passes the
 * purchase number from resources to AndroidUiHelper.turnToPhone and closes; the other only closes.
 * The layout is inflated in the constructor but put on the window only after super.show succeeds.
 * show does nothing when the host Activity is not active, and it logs any exception from showing
 * instead of throwing it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

public class ProductExpireDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = "ProductExpireDialog";

    private Context context;
    private View dialogView;
    private TextView tvContent;
    private Button btnCall;
    private Button btnKnow;

    public ProductExpireDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        // Inflated with no parent; show attaches it to the window.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_product_expires, null);
        tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        btnCall = (Button) dialogView.findViewById(R.id.btn_call);
        btnKnow = (Button) dialogView.findViewById(R.id.btn_know);
    }

    private void initData() {
        btnCall.setOnClickListener(this);
        btnKnow.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call:
                String phoneNumber = context.getString(R.string.hst_buyPhoneNumber);
                AndroidUiHelper.turnToPhone(context, phoneNumber);
                dismiss();
                break;
            case R.id.btn_know:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置dialog提示内容
     */
    public void setContent(String content) {
        // A null or empty text leaves the current content unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        tvContent.setText(content);
    }

    @Override
    public void show() {
        try {
            // A non-Activity context skips the activity check and is shown directly.
            if ((context instanceof Activity)) {
                // 判断传入的Activity是否已结束,如果结束则直接返回
                if (!UiHelper.isActivityActive((Activity) context)) {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                    return;
                }
                super.show();
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
            return;
        }
        if (dialogView == null) {
            return;
        }
        // Reached only after a successful show; a skipped or failed show has already returned.
        getWindow().setContentView(dialogView);
    }
}
