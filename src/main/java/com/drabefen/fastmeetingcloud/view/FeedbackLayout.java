/*
 * Feedback screen with a message box and an optional phone field, which sends the feedback on a
 * worker thread and reports back through a handler. A click on Send is debounced, checks the
 * network, shows a progress dialog and strips rejected characters. The worker then builds the
 * feedback XML, zips the log file and uploads over FTP. The worker's messages drive the progress
 * dialog and then a success or failure dialog. OK on the success dialog, the back button and the
 * back key call FeedbackListener.onBack, while Retry sends again. All dialogs are built once in
 * initData and reused.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.wbtech.ums.UmsAgent;

public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FeedbackLayout";
    private Context context;
    private ImageView btnBack;
    private Feedback feedBack;
    private Button btnSend;
    private EditText edtTxtFeedback;
    private EditText edtTxtPhoneNumber;
    private ProgressDialog progressDialog;
    private Dialog feedbackSuccessDialog;
    private Dialog feedbackFailDialog;
    private Button btnFeedbackOK;
    private Button btnTryoutFeedback;
    private Button btnCancel;

    private UIHanlder hanlder;
    private NoNetDialog noNetDialog;
    private TextView tvNumber;
    private FeedbackListener feedbackListener;
    /**
     * When true, the local meeting user is attached to the feedback XML; otherwise null is passed.
     */
    private boolean isInMeeting = false;

    /**
     * Time of the last accepted send, used for the 500 ms debounce in startSendFeedback.
     */
    private long lastClickSendTimeMillis = 0;

    /**
     * Receives the request to leave the screen; every caller checks first that a listener is set.
     */
    public interface FeedbackListener {
        void onBack();
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    /**
     * Both longer constructors delegate here and drop their style arguments, so every construction
     * path runs initView and then initData.
     */
    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();

    }

    public FeedbackLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        this(context, attrs);
    }

    public FeedbackLayout(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    private void initView() {
        // Because the layout is attached to this, the inflated root is this layout itself, and the
        // lookups below go through it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_feedback_layout, this, true);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnSend = rootView.findViewById(R.id.btn_send);
        edtTxtFeedback = rootView.findViewById(R.id.edtTxt_feedback);
        edtTxtPhoneNumber = rootView.findViewById(R.id.edtTxt_phone);
        tvNumber = rootView.findViewById(R.id.tv_number);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        edtTxtFeedback.addTextChangedListener(editTextWatcher);
        // The same Feedback object is reused for every send, including retries.
        feedBack = new Feedback(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.hst_sending));

        // Created in the constructor, so it binds to that thread's looper, and messages from the
        // worker are handled there.
        hanlder = new UIHanlder();

        // The buttons of the success and failure dialogs share this class's onClick, which tells
        // them apart by view id.
        feedbackSuccessDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackSuccessDialog.setContentView(R.layout.dialog_feedback_success);
        btnFeedbackOK = feedbackSuccessDialog.findViewById(R.id.btn_ok);
        btnFeedbackOK.setOnClickListener(this);

        feedbackFailDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackFailDialog.setContentView(R.layout.dialog_feedback_fail);
        btnTryoutFeedback = feedbackFailDialog.findViewById(R.id.btn_tryout);
        btnCancel = feedbackFailDialog.findViewById(R.id.btn_cancel);
        btnTryoutFeedback.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        noNetDialog = new NoNetDialog(context, R.style.inputRoomPasswordDialog);
    }

    @Override
    public void onClick(View v) {
        // btn_ok, btn_tryout and btn_cancel live in the dialogs, not in this layout; they reach
        // this switch because initData registered this class as their listener.
        switch (v.getId()) {
            case R.id.btn_back:
                if (feedbackListener != null) {
                    feedbackListener.onBack();
                }
                break;
            case R.id.btn_send:
                UmsAgent.onEvent(context, "feedback_send");
                startSendFeedback();
                break;
            case R.id.btn_ok:
                if (isActivityActive()) {
                    feedbackSuccessDialog.dismiss();
                }
                if (feedbackListener != null) {
                    feedbackListener.onBack();
                }
                break;
            case R.id.btn_tryout:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                // Retry goes through the same debounce, so it does nothing if it comes within 500
                // ms of the last accepted send.
                startSendFeedback();
                break;
            case R.id.btn_cancel:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setIsInMeeting(boolean isInMeeting) {
        this.isInMeeting = isInMeeting;
    }

    public void clearEditContent() {
        // Clears both fields and returns focus to the message box; clearing the message fires the
        // watcher, which recomputes the counter and the Send button's state.
        if (edtTxtFeedback != null && edtTxtPhoneNumber != null) {
            edtTxtFeedback.getText().clear();
            edtTxtPhoneNumber.getText().clear();
            edtTxtFeedback.requestFocus();
        }
    }

    private boolean isActivityActive() {
        // scanForActivity resolves the host activity from the context, and that activity decides
        // whether dialog calls are made.
        Activity activity = UiHelper.scanForActivity(context);
        return UiHelper.isActivityActive(activity);
    }

    private class UIHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone are dropped, so no dialog is
            // touched.
            if (!isActivityActive()) {
                return;
            }

            // upload failed
            if (msg.what == Feedback.MSG_UPLOAD_FAIL) {
                progressDialog.dismiss();
                feedbackFailDialog.show();

            // upload progress update
            } else if (msg.what == Feedback.MSG_UPLOAD_PROGRESS) {
                if (progressDialog.isShowing()) {
                    // arg1 carries the progress value, which is applied only while the dialog is
                    // visible.
                    progressDialog.setProgress(msg.arg1);
                }

            // upload succeeded
            } else if (msg.what == Feedback.MSG_UPLOAD_SUCCESS) {
                progressDialog.dismiss();
                feedbackSuccessDialog.show();

            // upload started
            } else if (msg.what == Feedback.MSG_UPLOAD_START) {
                progressDialog.setMessage(context.getString(R.string.hst_startUpload));
            }
        }
    }

    private void startSendFeedback() {
        // Example: an accepted click at t=1000 ms blocks every click up to t=1500; a click at
        // t=1600 passes and becomes the new reference. Rejected clicks do not move the timestamp.
        if ((System.currentTimeMillis() - lastClickSendTimeMillis) <= 500) {
            return;
        }
        lastClickSendTimeMillis = System.currentTimeMillis();

        // The keyboard is hidden before any early return, so it also closes when the no-network
        // dialog appears.
        InputUtils.hideSoftInput(context, btnSend);
        if (!NetUtils.isNetworkAvailable()) {
            noNetDialog.show();
            return;
        }

        // The progress dialog is shown before the empty-content check on the worker. With empty
        // text no upload runs, so the failure message dismisses it.
        progressDialog.show();
        // Both fields are read on the UI thread and captured as finals, so the worker never
        // touches the EditTexts. deEmoji returns null for empty text, and the worker treats null
        // as empty.
        final String feedbackContent = deEmoji(edtTxtFeedback.getText().toString());
        final String phoneNumber = edtTxtPhoneNumber.getText().toString();
        // An empty phone stays an empty string instead of becoming null through deEmoji.
        final String filterPhone = phoneNumber.isEmpty() ? "" : deEmoji(phoneNumber);

        ThreadPoolManager.getInstance().execute(() -> {
            if (TextUtils.isEmpty(feedbackContent)) {
                hanlder.sendEmptyMessage(Feedback.MSG_UPLOAD_FAIL);
                return;
            }
            try {
                // The steps run in order: XML, log zip, then the upload, which receives the
                // handler. A throw at any step skips the rest.
                feedBack.createFeedbackXML(feedbackContent, filterPhone, "User Feedback",
                        isInMeeting ? UserManager.getInstance().getLocalUser() : null);
                feedBack.zipLogFile();
                feedBack.uploadFTP(hanlder);

            } catch (Throwable e) {
                // All throwables are logged and reported to the handler as a failed upload.
                Logger.error(TAG, e);
                hanlder.sendEmptyMessage(Feedback.MSG_UPLOAD_FAIL);
            }
        });
    }

    /**
     * Filters char by char with isNoEmoji. A character above U+FFFF is stored as two surrogate
     * chars in 0xD800–0xDFFF, and both are rejected, so "ok" followed by such a character becomes
     * "ok". Control characters below 0x20 other than NUL, tab, LF and CR are dropped as well.
     */
    private String deEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int codePoint = 0;
        for (int i = 0; i < source.length(); i++) {
            codePoint = source.charAt(i);
            if (isNoEmoji((char) codePoint)) {
                buf.append((char) codePoint);
            }
        }
        return buf.toString();
    }

    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter counts UTF-16 chars, so a surrogate pair counts as 2.
            int editLen = edtTxtFeedback.length();
            tvNumber.setText(editLen + "/400");

            // Send is enabled only when StringUtils.isEmptyChat does not accept the text.
            if (StringUtils.isEmptyChat(s.toString())) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held key acts; repeats fall through to the default handling.
        // The key is consumed even when no listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD; surrogates, 0xFFFE
     * and 0xFFFF return false.
     */
    private boolean isNoEmoji(char codePoint) {
        if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return true;
        }
        return false;

    }
}
