/*
 * Handles the update-center HTTP answer for CloudCheckUpdate: reads the body, parses it into
 * UpdateResultDto with Gson, and posts the outcome to the main thread. A new version leads to
 * CloudCheckSuccessRunnable and no new version to LOCAL_VERSION_LATEST. An exception while parsing
 * or checking, or an HTTP failure, leads to CHECK_UPDATE_FAIL. Each report is skipped when the
 * check's callback is null, and otherwise marks the check finished.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class CloudCheckUpdateHttpCallback implements HttpCallback {
    final CloudCheckUpdate cloudCheckUpdate;

    CloudCheckUpdateHttpCallback(CloudCheckUpdate cloudCheckUpdate) {
        this.cloudCheckUpdate = cloudCheckUpdate;
    }

    @Override
    public void success(Call call, Response response) {
        String json = null;
        // A read error leaves json null; Gson then returns null and the next step throws,
        // landing in the catch below.
        try {
            json = response.body().string();
        } catch (IOException e) {
            Logger.error("CloudCheckUpdate", "catch exception");
        }
        // The broad catch covers both a Gson parse error and the null result, so either becomes
        // CHECK_UPDATE_FAIL.
        try {
            Gson gson = new Gson();
            UpdateResultDto updateResultDto = gson.fromJson(json, UpdateResultDto.class);
            if (updateResultDto.isHasNewVersion()) {
                // Each outcome is posted to the main looper, so the callback runs there whatever
                // thread calls this method.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new CloudCheckSuccessRunnable(this, updateResultDto));
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (cloudCheckUpdate.mCallBack != null) {
                        cloudCheckUpdate.isCheckFinished = true;
                        cloudCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                    }
                });
            }
        } catch (Exception e) {
            // Logged at info level only; the caller learns of the error through the
            // CHECK_UPDATE_FAIL posted next.
            Logger.info("CloudCheckUpdate", e.getMessage());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (cloudCheckUpdate.mCallBack != null) {
                    cloudCheckUpdate.isCheckFinished = true;
                    cloudCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                }
            });
        }
    }

    @Override
    public void fail(Call call, int code) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Any HTTP failure, whatever its code, is reported the same way as CHECK_UPDATE_FAIL.
        handler.post(new CloudCheckFailRunnable(this));
    }
}
