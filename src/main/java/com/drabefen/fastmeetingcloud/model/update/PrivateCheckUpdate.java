/*
 * Checks for a client update by one of two routes, chosen on each call by
 * GlobalData.isOldPrivateServer. The old route queries a native ClientUpdate, whose answers arrive
 * through the ClientUpdateNotify methods under a 30 s timeout. The other route sends the
 * update-center HTTP request handled by PrivateCheckUpdateHttpCallback. On the native route
 * success, failure, not-needed, timeout and cancel all pass through releaseAndInvokeCallback. It
 * acts once per check: it marks the check finished, stops the timer, releases the native object on
 * the thread pool, and then reports on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.model.updatecenter.UpdateCenterModel;
import com.drabefen.manager.model.updatecenter.UpdateRequestDto;
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

public class PrivateCheckUpdate extends BaseCheckUpdate implements ClientUpdateNotify {
    private static final String TAG = "PrivateCheckUpdate";
    private static final int CHECK_UPDATE_TIME_OUT = 30 * 1000;
    private ClientUpdate clientUpdate;
    private HttpCallback httpCallback;
    private Handler timeOut;
    /**
     * The timeout goes through onCheckFail, so it is guarded against double reporting like any
     * native answer.
     */
    private Runnable timeOutRunnable = () -> onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
    /**
     * These hold the outcome between releaseAndInvokeCallback and the main-thread post that reads
     * them; resetParams clears them afterwards.
     */
    private UpdateResponse response;
    private CheckUpdateManager.CheckUpdateState state;

    public PrivateCheckUpdate() {
        httpCallback = new PrivateCheckUpdateHttpCallback(this);
    }

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        this.mCallBack = callBack;
        if (GlobalData.isOldPrivateServer()) {
            // init runs only here, the branch that uses clientUpdate and timeOut (and releases
            // them when it ends).
            init();
            timeOut.postDelayed(timeOutRunnable, CHECK_UPDATE_TIME_OUT);
            clientUpdate.checkUpdate(this);
        } else {
            AnalysisRequest request = new AnalysisRequest();
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
            request.getUpdateRequest(httpCallback, updateRequestDto);
        }
    }

    @Override
    void cancelCheckUpdate() {
        // Returns at once when isCheckFinished is already set, for example after
        // PrivateCheckUpdateHttpCallback has answered, so no canceled report follows.
        releaseAndInvokeCallback(CheckAction.CHECK_CANCEL);
    }

    @Override
    public void onCheckUpdateFail(int errorCode) {
        Logger.info(TAG, "OnCheckUpdateFail = " + errorCode);
        onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
    }

    @Override
    public void onNotNeedUpdate() {
        Logger.info(TAG, "OnNotNeedUpdate");
        // A notice that comes after a timeout or cancel leaves the updatable flag alone.
        if (!isCheckFinished) {
            CheckUpdateHelper.setUpdatable(false);
        }
        onCheckFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
    }

    @Override
    public void onNeedUpdate(boolean mustBeUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
        Logger.info(TAG, "OnNeedUpdate, mustBeUpdate = " + mustBeUpdate + " strUpgradeVersion:" + strUpgradeVersion + " lsDownloadUrl:" + lsDownloadUrl[0]);
        CheckUpdateHelper.setUpdatable(true);
        UpdateResponse updateResponse = new UpdateResponse();
        // mustBeUpdate true gives optionalUpdate false. Only the first download URL is kept.
        updateResponse.optionalUpdate = !mustBeUpdate;
        updateResponse.newVersion = strUpgradeVersion;
        updateResponse.downloadUrl = lsDownloadUrl[0];
        onCheckSuccess(updateResponse);
    }


    /**
     * Creates the native object and the timer handler together, and only when no ClientUpdate
     * exists. releaseCheckUpdate clears clientUpdate, so the next old-server check builds new
     * ones.
     */
    private void init() {
        if (clientUpdate == null) {
            clientUpdate = new ClientUpdate();
            timeOut = new Handler(Looper.getMainLooper());
        }
    }

    private void onCheckSuccess(UpdateResponse response) {
        this.response = response;
        releaseAndInvokeCallback(CheckAction.CHECK_SUCCESS);
    }

    private void onCheckFail(CheckUpdateManager.CheckUpdateState state) {
        this.state = state;
        releaseAndInvokeCallback(CheckAction.CHECK_FAIL);
    }

    private void releaseAndInvokeCallback(CheckAction action) {
        // Only the first outcome is acted on. For example, once the timeout has reported
        // CHECK_UPDATE_FAIL, a later cancel returns here, so checkCanceled is not sent as well.
        if (isCheckFinished) {
            return;
        }
        // The flag and timer are cleared at once, before the async work, so the timeout cannot add
        // a second outcome in between.
        resetTimeOutAndFinished();
        // Release and report share one pool task, so the callback is posted only after the native
        // object has been stopped and released.
        ThreadPoolManager.getInstance().execute(() -> {
            releaseCheckUpdate();
            invokeCallbackByCheckAction(action);
        });
    }

    private void resetTimeOutAndFinished() {
        isCheckFinished = true;
        if (timeOut != null) {
            timeOut.removeCallbacksAndMessages(null);
            timeOut = null;
        }
    }

    /**
     * Synchronized so that two pool tasks cannot both stop and release the same ClientUpdate; the
     * second finds the field null.
     */
    private synchronized void releaseCheckUpdate() {
        if (clientUpdate != null) {
            clientUpdate.stop();
            clientUpdate.release();
            clientUpdate = null;
        }
    }

    private void invokeCallbackByCheckAction(CheckAction action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A null callback means nothing is reported; resetParams runs only after a report has
            // been made.
            if (mCallBack != null) {
                if (action == CheckAction.CHECK_CANCEL) {
                    mCallBack.checkCanceled();
                } else if (action == CheckAction.CHECK_FAIL) {
                    mCallBack.checkFail(state);
                } else {
                    mCallBack.checkSuccess(response);
                }
                resetParams();
            }
        });
    }

    private void resetParams() {
        mCallBack = null;
        state = null;
        response = null;
    }

    private enum CheckAction {
        CHECK_SUCCESS,
        CHECK_CANCEL,
        CHECK_FAIL
    }

    /**
     * Same field mapping as in CloudCheckUpdate; PrivateCheckUpdateHttpCallback uses it on the
     * HTTP route.
     */
    final UpdateResponse createUpdateResponse(UpdateResultDto resultDto) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = resultDto.getDesc();
        updateResponse.downloadUrl = resultDto.getUpdateUrl();
        updateResponse.newVersion = resultDto.getNewVersion();
        updateResponse.optionalUpdate = resultDto.isOptionalUpdate();
        updateResponse.title = resultDto.getTitle();
        return updateResponse;
    }

}
