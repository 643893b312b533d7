/*
 * Shows an update prompt from an UpdateResultDto, which is either set directly or converted from
 * an UpdateResponse. Every close through later or dismiss reports through DismissCallback whether
 * the app may continue: false for a mandatory update, true otherwise. Update now closes without
 * reporting and starts the APK download, whose outcome DownloadAPKCallbackDismissCallback forwards
 * unchanged. If the download never starts (no data, empty URL, no external storage), nothing is
 * reported.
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
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

public class PublicUpdateDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_update_now)
    Button btnUpdateNow;
    @BindView(R.id.btn_update_later)
    Button btnUpdateLater;


    /**
     * Null by default; until setDismissCallback is called, closes report nothing.
     */
    DismissCallback dismissCallback = null;

    private UpdateResultDto updateResultDto;

    private Activity activity;

    public PublicUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initViews();
        initValues();
        initListener();

    }

    @Override
    public void dismiss() {
        // Any outside dismiss is treated like the later button.
        dismissWithFinishActivity(true);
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
                dismissWithFinishActivity(false);
                downloadAPK();
                break;
            case R.id.btn_update_later:
                dismissWithFinishActivity(true);
                break;
            default:
                break;
        }
    }

    /**
     * Example: isOptionalUpdate false gives canContinueAfterDismiss(false). An optional update, or
     * no data set, gives true. finish false reports nothing.
     */
    private void dismissWithFinishActivity(boolean finish) {
        super.dismiss();
        if (finish) {
            if (updateResultDto != null && !updateResultDto.isOptionalUpdate()) {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(false);
                }
            } else {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(true);
                }
            }
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = updateResultDto.getTitle();
        }
        tvTitle.setText(title);
    }

    /**
     * 版本更新描述
     */
    private void setDesc(String description) {

        // Example: for a mandatory update with description "Fixes", the text becomes the
        // must-update message, a blank line, then "Fixes". An optional update keeps its
        // description, or uses the optional message when it is empty.
        if (updateResultDto.isOptionalUpdate()) {
            if (TextUtils.isEmpty(description)) {
                description = activity.getString(R.string.hst_find_new_version_optional_update);
            }
        } else if (TextUtils.isEmpty(description)) {
            description = activity.getString(R.string.hst_find_new_version_must_update);
        } else {
            description = activity.getString(R.string.hst_find_new_version_must_update) + "\n\n" + description;
        }
        tvDesc.setText(description);
    }


    /**
     * 设置更新数据
     */
    public void setUpdateResponse(UpdateResultDto updateResultDto) {
        this.updateResultDto = updateResultDto;
    }

    /**
     * Copies five fields into a new UpdateResultDto; updateResponse must not be null.
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        UpdateResultDto updateResultDto = new UpdateResultDto();
        updateResultDto.setDesc(updateResponse.desc);
        updateResultDto.setUpdateUrl(updateResponse.downloadUrl);
        updateResultDto.setNewVersion(updateResponse.newVersion);
        updateResultDto.setOptionalUpdate(updateResponse.optionalUpdate);
        updateResultDto.setTitle(updateResponse.title);
        this.updateResultDto = updateResultDto;
    }

    /**
     * 下载apk
     */
    private void downloadAPK() {
        if (updateResultDto == null) {
            return;
        }
        String updateUrl = updateResultDto.getUpdateUrl();
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }
        // Uses the same fixed file in the external storage root. An old file is deleted first, and
        // a failed delete is only logged.
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath(), "fsmeeting.apk");
        if (apkFile.exists()) {
            boolean deleteSucceed = apkFile.delete();
            if (deleteSucceed) {
                Logger.info("PublicUpdateDialog", "File deleted success");
            } else {
                Logger.info("PublicUpdateDialog", "File deleted fail");
            }
        }
        // The second argument is true when the update is mandatory.
        DownloadAPKCallback callback = new DownloadAPKCallback(activity, !updateResultDto.isOptionalUpdate());
        callback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(updateUrl, apkFile, callback);
    }

    @Override
    public void show() {
        // The texts are set after super.show because onCreate, which sets the layout, runs on the
        // dialog's first show.
        super.show();
        if (null != updateResultDto) {
            setTitle(updateResultDto.getTitle());
            setDesc(updateResultDto.getDesc());
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResultDto.isOptionalUpdate()) {
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    /**
     * 设置对话框隐藏后的行为
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }

    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {
        /**
         * Forwards the download outcome unchanged, and only when a DismissCallback is set.
         */
        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (dismissCallback != null) {
                dismissCallback.canContinueAfterDismiss(canContinue);
            }
        }
    }
}
