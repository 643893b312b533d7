/*
 * Main-thread task that, while a check callback is still set, marks the cloud check finished and
 * reports CHECK_UPDATE_FAIL to it.
 */
package com.drabefen.fastmeetingcloud.model.update;

class CloudCheckFailRunnable implements Runnable {
    final CloudCheckUpdateHttpCallback httpCallback;

    CloudCheckFailRunnable(CloudCheckUpdateHttpCallback callback) {
        this.httpCallback = callback;
    }

    public void run() {
        if (httpCallback.cloudCheckUpdate.mCallBack != null) {
            httpCallback.cloudCheckUpdate.isCheckFinished = true;
            httpCallback.cloudCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
        }
    }
}
