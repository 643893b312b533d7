/*
 * Tip dialog that explains registration and offers a button to continue to the registration
 * screen. onCreate inflates the layout, finds the button and text view, and builds the message
 * with the meeting-number phrase shown in a light blue color. Pressing the button closes the tip
 * and starts RegisterActivity from the owning activity with custom transition animations. show
 * only displays the dialog while that activity is active; otherwise it just logs.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

public class RegisterTipDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RegisterTipDialog";

    /**
     * Owning activity. It supplies strings and colors, starts the next screen, and is the subject
     * of the liveness check in show.
     */
    private Activity activity;
    private Button btnRegister;
    private TextView tvContent;

    public RegisterTipDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_tip);
        initView();
        initData();
    }

    private void initView() {
        btnRegister = findViewById(R.id.btn_register_continue);
        tvContent = findViewById(R.id.tv_content);
    }

    private void initData() {
        btnRegister.setOnClickListener(this);
        setContentText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register_continue) {
            // Closes the tip first and then starts the registration screen.
            dismiss();
            startRegisterActivity();
        }
    }

    private void setContentText() {
        try {
            // If the activity returns an empty string for the resource, the same resource is read
            // again through the application context.
            String content = activity.getString(R.string.hst_registerDialogContent);
            if (TextUtils.isEmpty(content)) {
                content = HstApplication.getContext().getString(R.string.hst_registerDialogContent);
            }
            String target = activity.getString(R.string.hst_useMeetingNumber);
            // Span range is from the phrase's first index to that index plus its length; for
            // example, a phrase of length 3 found at index 5 colors characters 5 to 7. If the
            // phrase is absent, indexOf returns -1, setSpan rejects the range, and the catch only
            // logs, so no message text is set.
            int startIndex = content.indexOf(target);
            int endIndex = startIndex + target.length();
            SpannableString spannableString = new SpannableString(content);
            int color = activity.getResources().getColor(R.color.textColorBlueLight);
            spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void startRegisterActivity() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void show() {
        try {
            // Shows only while the activity is active and otherwise logs and returns. Any
            // exception thrown while showing is logged rather than propagated.
            if (activity instanceof Activity) {
                if (UiHelper.isActivityActive(activity)) {
                    super.show();
                } else {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
        }
    }
}
