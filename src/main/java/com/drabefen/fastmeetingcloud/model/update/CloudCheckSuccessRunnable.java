/*
 * Main-thread task that, while a check callback is still set, marks the cloud check finished and
 * hands it an UpdateResponse built by createUpdateResponse. Once cancelCheckUpdate has cleared the
 * callback, nothing is reported.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.manager.model.updatecenter.UpdateResultDto;

class CloudCheckSuccessRunnable implements Runnable {
    final CloudCheckUpdateHttpCallback httpCallback;
    final UpdateResultDto updateResultDto;

    CloudCheckSuccessRunnable(CloudCheckUpdateHttpCallback callback, UpdateResultDto resultDto) {
        this.httpCallback = callback;
        this.updateResultDto = resultDto;
    }

    public void run() {
        if (httpCallback.cloudCheckUpdate.mCallBack != null) {
            httpCallback.cloudCheckUpdate.isCheckFinished = true;
            httpCallback.cloudCheckUpdate.mCallBack.checkSuccess(httpCallback.cloudCheckUpdate.createUpdateResponse(updateResultDto));
        }
    }
}
