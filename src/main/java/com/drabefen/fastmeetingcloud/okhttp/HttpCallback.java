package com.drabefen.fastmeetingcloud.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an app-side HTTP request. Both methods are called on okhttp's worker thread:
 * success with the raw response of a 2xx answer, fail with the HTTP status of any other answer
 * or with BaseHttpRequest.ERROR_NET when the server could not be reached.
 */
public interface HttpCallback {

    /**
     * Read the body before returning: the shared enqueue closes the response as soon as this
     * returns.
     */
    void success(Call call, Response response) throws IOException;

    void fail(Call call, int code);
}
