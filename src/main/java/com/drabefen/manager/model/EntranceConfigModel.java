/*
 * Builds a GET request to the entrance config URL, adding the cached last server address as the
 * server query parameter, and sends it asynchronously through OkHttp with 10-second connect and
 * read timeouts. From the JSON reply, only the server and address fields are passed to the
 * ConfigCenterCallBack; every other outcome ends in onFail. Network results arrive on an OkHttp
 * worker thread, not the main thread.
 */
package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.manager.R;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.configCenter.ConfigCenterCallBack;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the entrance config (R.string.entrance_config_url) which config centres serve the current
 * meeting server, and whether that server is the public cloud or a private one.
 */
public class EntranceConfigModel {
    private static final String TAG = "EntranceConfigModel";
    private static final int TIMEOUT = 10 * 1000;

    private static EntranceConfigModel instance;

    public static synchronized EntranceConfigModel getInstance() {
        if (instance == null) {
            instance = new EntranceConfigModel();
        }
        return instance;
    }

    private EntranceConfigModel() {
    }

    /**
     * The answer {server, address} reaches callBack; a refused or unreachable entrance reaches it
     * as a failure.
     */
    public void requestEntranceConfig(ConfigCenterCallBack callBack) {
        HttpUrl.Builder url;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; that failure
            // reaches callBack synchronously, on the caller's thread.
            url = HttpUrl.get(BaseApplication.getContext().getString(R.string.entrance_config_url)).newBuilder();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, e);
            callBack.onFail();
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Without a cached login or a last server address, the request goes out with no server
        // parameter.
        if (loginParam != null && loginParam.lastServerAddr != null) {
            url.addQueryParameter("server", loginParam.lastServerAddr);
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        // A new client is built for each request, so separate calls share no connection pool.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "entrance config fail: " + e.getMessage());
                callBack.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the response is closed; isSuccessful and code
                // still work afterwards because they do not need the body.
                String body = response.body().string();
                response.close();
                try {
                    JSONObject json = new JSONObject(body);
                    String address = json.optString("address");
                    // Requires both a success status and a non-empty address; optString returns an
                    // empty string for a missing field, so a reply holding only a server fails.
                    if (response.isSuccessful() && !address.isEmpty()) {
                        callBack.onSuccess(json.optString("server"), address);
                        return;
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed is logged and falls through to onFail.
                    Logger.error(TAG, e);
                }
                Logger.info(TAG, "entrance config refused: " + response.code());
                callBack.onFail();
            }
        });
    }
}
