/*
 * Handles the update-center HTTP answer for PrivateCheckUpdate's non-old-server route. If
 * mCallBack is null it does nothing. Otherwise it marks the check finished, reads and parses the
 * body into UpdateResultDto, and posts one of three results to the main thread. These are a
 * success built by createUpdateResponse, LOCAL_VERSION_LATEST, or CHECK_UPDATE_FAIL through fail.
 * These posts do not clear mCallBack afterwards.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class PrivateCheckUpdateHttpCallback implements HttpCallback {
    final PrivateCheckUpdate privateCheckUpdate;

    PrivateCheckUpdateHttpCallback(PrivateCheckUpdate privateCheckUpdate) {
        this.privateCheckUpdate = privateCheckUpdate;
    }

    @Override
    public void success(Call call, Response response) {
        if (privateCheckUpdate.mCallBack == null) {
            return;
        }
        // The answer has come, so a later cancel no longer reports checkCanceled.
        privateCheckUpdate.isCheckFinished = true;
        String json = null;
        try {
            json = response.body().string();
        } catch (IOException e) {
            Logger.error("PrivateCheckUpdate", "catch exception");
            // The response code is passed along, but fail reports CHECK_UPDATE_FAIL whatever it
            // is.
            fail(call, response.code());
            return;
        }
        Gson gson = new Gson();
        // A body that cannot be read or parsed is a failed check, not "no update".
        UpdateResultDto resultDto;
        try {
            resultDto = gson.fromJson(json, UpdateResultDto.class);
        } catch (JsonParseException e) {
            fail(call, response.code());
            return;
        }
        // A null result counts as no new version: an empty body gives null from Gson and so
        // reports LOCAL_VERSION_LATEST.
        if (resultDto != null && resultDto.isHasNewVersion()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // mCallBack is read again when the post runs, not captured when it is queued.
                if (privateCheckUpdate.mCallBack != null) {
                    privateCheckUpdate.mCallBack.checkSuccess(privateCheckUpdate.createUpdateResponse(resultDto));
                }
            });
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (privateCheckUpdate.mCallBack != null) {
                    privateCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                }
            });
        }
    }

    @Override
    public void fail(Call call, int code) {
        // Marks the check finished here too, because the HTTP layer can call fail directly without
        // going through success.
        privateCheckUpdate.isCheckFinished = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (privateCheckUpdate.mCallBack != null) {
                privateCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
            }
        });
    }
}
