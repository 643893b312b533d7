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

/**
 * Turns the update-center HTTP reply into main-thread callbacks on the owning PrivateCheckUpdate.
 */
class PrivateCheckUpdateHttpCallback implements HttpCallback {
    final PrivateCheckUpdate privateCheckUpdate;

    PrivateCheckUpdateHttpCallback(PrivateCheckUpdate privateCheckUpdate) {
        this.privateCheckUpdate = privateCheckUpdate;
    }

    @Override
    public void success(Call call, Response response) {
        // A check canceled before the reply arrives skips parsing entirely.
        if (privateCheckUpdate.mCallBack == null) {
            return;
        }
        String json = null;
        try {
            json = response.body().string();
        } catch (IOException e) {
            Logger.error("PrivateCheckUpdate", "catch exception");
        }
        Gson gson = new Gson();
        // A failed read leaves json null, which Gson turns into a null result, handled below as no
        // update.
        UpdateResultDto resultDto = gson.fromJson(json, UpdateResultDto.class);
        if (resultDto != null && resultDto.isHasNewVersion()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // mCallBack is checked again on the main thread because a cancel may have happened
                // since the post.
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
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (privateCheckUpdate.mCallBack != null) {
                privateCheckUpdate.mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
            }
        });
    }
}
