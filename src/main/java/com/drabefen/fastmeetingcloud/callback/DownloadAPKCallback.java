package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CheckUpdateProgressDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;

import java.io.File;

/**
 * 下载安装包的界面回调：显示下载进度，完成后打开安装界面。
 * 结束后通过 DismissCallback 告诉更新弹框能否继续登录：强制更新时不能继续。
 * 方法可在任意线程调用，界面操作都切到主线程。
 */
public class DownloadAPKCallback {

    private static final String TAG = "DownloadAPKCallback";

    private Activity activity;
    private boolean mustUpdate;
    private DismissCallback dismissCallback;
    private CheckUpdateProgressDialog progressDialog;
    private volatile boolean canceled = false;

    public DownloadAPKCallback(Activity activity, boolean mustUpdate) {
        this.activity = activity;
        this.mustUpdate = mustUpdate;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 用户按返回取消了下载
     */
    public boolean isCanceled() {
        return canceled;
    }

    public void onDownloadStart() {
        HandlerUtils.postToMain(() -> {
            progressDialog = new CheckUpdateProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.rooms_downloading));
            progressDialog.setOnBackPressedCallback(() -> {
                canceled = true;
                progressDialog.setCanceling(true);
                dismissProgress();
                notifyDismiss(!mustUpdate);
            });
            progressDialog.show();
        });
    }

    /**
     * @param percent 0-100
     */
    public void onDownloadProgress(int percent) {
        HandlerUtils.postToMain(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(percent);
            }
        });
    }

    public void onDownloadSuccess(File apkFile) {
        Logger.info(TAG, "download success " + apkFile.getPath());
        HandlerUtils.postToMain(() -> {
            dismissProgress();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "open installer fail", e);
            }
            notifyDismiss(!mustUpdate);
        });
    }

    public void onDownloadFail() {
        Logger.info(TAG, "download fail");
        HandlerUtils.postToMain(() -> {
            dismissProgress();
            ToastUtils.shortToast(R.string.rooms_download_fail);
            notifyDismiss(!mustUpdate);
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void notifyDismiss(boolean canContinue) {
        if (dismissCallback != null) {
            dismissCallback.canContinueAfterDismiss(canContinue);
            dismissCallback = null;
        }
    }

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }
}
