/*
 * Checks for an update through the update-center HTTP request. One CloudCheckUpdateHttpCallback,
 * made at construction, serves every check. checkUpdate stores the caller's callback in mCallBack
 * and sends the request; the HTTP callback and its runnables later set isCheckFinished and report
 * on the main thread, reading mCallBack when they run.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.manager.model.updatecenter.UpdateCenterModel;
import com.drabefen.manager.model.updatecenter.UpdateRequestDto;
import com.drabefen.manager.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;

class CloudCheckUpdate extends BaseCheckUpdate{
    private static final String TAG = "CloudCheckUpdate";

    HttpCallback httpCallback;

    public CloudCheckUpdate() {
        httpCallback = new CloudCheckUpdateHttpCallback(this);
    }


    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        this.mCallBack = callBack;
        AnalysisRequest request = new AnalysisRequest();
        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
        request.getUpdateRequest(httpCallback, updateRequestDto);
    }

    @Override
    public void cancelCheckUpdate() {
        // A canceled report is sent only while the check is pending. Clearing mCallBack in every
        // case makes any result still queued skip its report.
        if (mCallBack != null && !isCheckFinished) {
            mCallBack.checkCanceled();
        }
        mCallBack = null;
    }


    /**
     * Copies description, URL, version, optional flag and title one field at a time;
     * CloudCheckSuccessRunnable uses it.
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
