/*
 * Shows an update prompt built from an UpdateResponse: a title, a scrollable description, and a
 * later/quit button whose label depends on whether the update is optional. setUpdateResponse must
 * be called before show, which fills the texts only when a response is set. Update now closes the
 * dialog without notifying the callback and starts an APK download to a fixed file in external
 * storage. Later, any dismiss call, and the download outcome all go through
 * dismissWithFinishActivity. For a mandatory update it finishes the host activity; otherwise it
 * notifies the DialogDismissCallback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

/**
 * 私有云版本更新
 */
public class PrivateUpdateDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_update_now)
    Button btnUpdateNow;
    @BindView(R.id.btn_update_later)
    Button btnUpdateLater;

    /**
     * Null when the two-argument constructor is used; then closes that do not finish the activity
     * notify nobody.
     */
    private DialogDismissCallback dialogDismissCallback;

    private UpdateResponse updateResponse;

    private Activity activity;


    public PrivateUpdateDialog(Activity context, int themeResId) {
        this(context, themeResId, null);
    }

    public PrivateUpdateDialog(Activity context, int themeResId, DialogDismissCallback dialogDismissCallback) {
        super(context, themeResId);
        activity = context;
        // Touching outside does not close the dialog; only the buttons or an explicit dismiss do.
        setCanceledOnTouchOutside(false);
        this.dialogDismissCallback = dialogDismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initValues and initListener, which both use the bound
        // views.
        setContentView(R.layout.dialog_update);
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void initValues() {
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update_now:
                // Passes skipCallback true so the callback is not fired while the download runs;
                // DownloadAPKCallbackDismissCallback reports the outcome later.
                dismissWithFinishActivity(false, true);
                downloadAPK();
                break;
            case R.id.btn_update_later:
                dismissWithFinishActivity(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        dismissWithFinishActivity(true);
    }

    private void dismissWithFinishActivity(boolean finishActivity) {
        super.dismiss();
        dismissWithFinishActivity(finishActivity, false);
    }

    /**
     * Example: with optionalUpdate false and finishActivity true, the activity is finished and the
     * callback is skipped. With optionalUpdate true, or no response set, the callback fires unless
     * skipCallback is true.
     */
    private void dismissWithFinishActivity(boolean finishActivity, boolean skipCallback) {
        super.dismiss();
        if (null != updateResponse && !updateResponse.optionalUpdate && finishActivity) {
            activity.finish();
        } else {
            if (dialogDismissCallback != null && !skipCallback) {
                dialogDismissCallback.dismiss();
            }
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        // An empty title falls back to newVersion. This needs updateResponse to be non-null, which
        // show checks before calling.
        if (TextUtils.isEmpty(title)) {
            title = updateResponse.newVersion;
        }
        tvTitle.setText(title);
    }

    /**
     * 版本更新描述
     */
    private void setDesc(String description) {
        // An empty description is replaced by the optional-update or mandatory-update message; a
        // non-empty one is shown unchanged.
        if (TextUtils.isEmpty(description)) {
            if (updateResponse.optionalUpdate) {
                description = activity.getString(R.string.hst_find_new_version_optional_update);
            } else {
                description = activity.getString(R.string.hst_find_new_version_must_update);
            }
        }
        tvDesc.setText(description);
    }


    /**
     * 设置更新数据
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }


    /**
     * 下载apk
     */
    private void downloadAPK() {
        // Returns silently with no response or an empty URL; only missing external storage
        // produces a toast.
        if (updateResponse == null) {
            return;
        }
        String updateUrl = updateResponse.downloadUrl;
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }
        // Downloads to a fixed file name in the external storage root. An existing file is deleted
        // first, and a failed delete is only logged before the download proceeds.
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath(), "fsmeeting.apk");
        if (apkFile.exists()) {
            boolean deleteSucceed = apkFile.delete();
            if (deleteSucceed) {
                Logger.info("PrivateUpdateDialog", "File deleted success");
            } else {
                Logger.info("PrivateUpdateDialog", "File deleted fail");
            }
        }
        // The second argument is true when the update is mandatory.
        DownloadAPKCallback callback = new DownloadAPKCallback(activity, !updateResponse.optionalUpdate);
        callback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(updateUrl, apkFile, callback);
    }

    @Override
    public void show() {
        super.show();
        // The texts are set after super.show because the dialog's onCreate, which sets the layout,
        // runs on its first show.
        if (null != updateResponse) {
            setTitle(updateResponse.title);
            setDesc(updateResponse.desc);
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        // An optional update offers "later"; a mandatory one offers "quit" on the same button.
        if (updateResponse.optionalUpdate) {
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    public interface DialogDismissCallback {

        /**
         * 对话框关闭
         */
        void dismiss();
    }

    /**
     * canContinue true closes without finishing the activity and fires the callback. false
     * finishes the activity for a mandatory update and otherwise fires the callback.
     */
    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                dismissWithFinishActivity(false);
            } else {
                dismissWithFinishActivity(true);
            }
        }
    }

}
