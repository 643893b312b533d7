package com.drabefen.fastmeetingcloud.okhttp;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.configCenter.ConfigNetRequestDto;
import com.drabefen.manager.model.configCenter.ServerAddressRequestDto;
import com.drabefen.manager.model.updatecenter.UpdateRequestDto;


import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App-side requests to the config centre (server addresses, net config) and to the analysis
 * server (update check, audio echo report), answered through HttpCallback.
 */
public class AnalysisRequest extends BaseHttpRequest {
    private static final String TAG = "AnalysisRequest";
    public static final String METHOD_SERVER_ADDRESS = "/conf/v1/addresses";
    private static final String METHOD_AUDIO_ECHO = "/audioEcho";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Asks the config centre at url for the address of every service.
     */
    public void getServerAddress(HttpCallback callback, ServerAddressRequestDto dto, String url) {
        // "connection: close" asks the server to close the connection after answering, so it is
        // not reused.
        Request request = new Request.Builder()
                .url(url + METHOD_SERVER_ADDRESS)
                .addHeader("connection", "close")
                .get()
                .build();
        // Asynchronous: the answer reaches callback later, not on this thread.
        HttpRequest.enqueue(request, callback);
    }

    /**
     * Asks the config centre for the network configuration of the company.
     */
    public void getNetConfigFromConfigCenter(HttpCallback callback, ConfigNetRequestDto dto) {
        HttpRequest.enqueue(jsonPost(getUrl(METHOD_REQUEST_CONF_FEATURES), dto), callback);
    }

    /**
     * Asks the update centre whether a newer version than dto's exists.
     */
    public void getUpdateRequest(HttpCallback callback, UpdateRequestDto dto) {
        HttpRequest.enqueue(jsonPost(getUrl(METHOD_REQUEST_CHECK_UPDATE), dto), callback);
    }

    /**
     * Reports the measured audio echo delay; the answer is only logged.
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        // the echo report goes to the analysis server, the one that answers the update check
        String checkUpdateUrl = getUrl(METHOD_REQUEST_CHECK_UPDATE);
        String analysisServer = checkUpdateUrl.substring(0, checkUpdateUrl.length() - METHOD_REQUEST_CHECK_UPDATE.length());
        HttpRequest.enqueue(jsonPost(analysisServer + METHOD_AUDIO_ECHO, audioEchoInfo),
                new HttpCallback() {
                    @Override
                    public void success(Call call, Response response) {
                        Logger.info(TAG, "upload audio echo success");
                    }

                    @Override
                    public void fail(Call call, int code) {
                        Logger.info(TAG, "upload audio echo fail: " + code);
                    }
                });
    }

    private Request jsonPost(String url, Object dto) {
        // The body is dto as Gson JSON, sent as UTF-8 with the JSON media type.
        return new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .addHeader("connection", "close")
                .post(RequestBody.create(JSON, new Gson().toJson(dto)))
                .build();
    }
}
