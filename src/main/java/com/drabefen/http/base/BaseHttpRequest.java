/*
 * Builds and sends OkHttp requests to servers whose addresses and client credentials are static.
 * It reports results on the main thread through one HttpResult callback per instance and retries
 * once with a refreshed bearer token after a 403. httpGet, httpPost, httpPut and httpDelete record
 * the call with saveRequest, build headers via getBuilder and enqueue the request; the OkHttp
 * callback then posts handleMessage to the main looper. handleMessage stores token replies in the
 * shared static loginInfo and unwraps ordinary replies through parseResult. On a first 403 it
 * posts a refresh_token grant, then rebuilds the saved request and sends it again with the new
 * token.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.server.ServerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseHttpRequest {

    /**
     * Receives every parsed envelope from handlerSuccess, whatever its resCode, before the result
     * callback runs.
     */
    public interface OnBaseResponseListener {
        void onBaseResponse(BaseResponse result);
    }

    /**
     * The methodPath passed back is the full request URL, not the path given to httpGet and the
     * other senders.
     */
    public interface HttpResult {
        void onSuccess(String methodPath, String result);

        void onFailure(String methodPath, int state, String error);
    }

    protected static final String AUTHORIZATION_HEAD = "Authorization";
    public final static String METHOD_REGISTER_USER_A2 = "/open/users/A2";
    public final static String METHOD_LOGIN = "/oauth2/token";
    public final static String METHOD_REQUEST_CONF_FEATURES = "/conf/v1/features/net";
    public final static String METHOD_REQUEST_CHECK_UPDATE = "/checkUpdate";
    public static final String TAG = "BaseHttpNet";

    /**
     * These settings are static, so setNetConfig or setHttpInfo on any instance changes them for
     * all instances.
     */
    private static String serveroauth;             // 授权认证服务器地址
    private static String serverinterface;         // 数据接口服务器地址
    private static String oauthid;                 // 客户端唯一标示
    private static String oauthvalue;              // 服务秘钥
    private static String configCenterUrl;
    private static String hstAnalysis;
    private static String acceptLanguage;

    private final static int HTTP_REQUEST_GET = 1;
    private final static int HTTP_REQUEST_POST = 2;
    private final static int HTTP_REQUEST_PUT = 3;
    private final static int HTTP_REQUEST_DELETE = 4;
    /**
     * 30 seconds, used for connect, read and write alike.
     */
    private static final int DEFAULT_TIMEOUT = 1000 * 30;

    /**
     * ERROR_NET covers several cases: transport errors other than a failed TLS handshake, any
     * status besides 200 and 403 on API paths, a 403 that cannot be refreshed, and a refresh reply
     * without a token.
     */
    public final static int ERROR_NET = -47;
    public static final int ERROR_HAND_SHAKE_CERT = 2002;

    /**
     * Shared by all instances; its access token becomes the Bearer header of every request not
     * sent with Basic credentials.
     */
    public static ResLoginInfo loginInfo;

    private OnBaseResponseListener baseResponseListener;

    private int oldType = 0;                       // 上一次请求类型
    private FormBody oldBody = null;               // 上一次请求的参数列表
    private String oldMethodPath = null;           // 上一次请求路径
    private HttpResult httpResult = null;          // 回调接口，下一次请求会使用该回调
    /**
     * Non-null only while a refresh_token grant triggered by a 403 is in flight; handleMessage
     * uses it to tell the refresh reply from an ordinary login reply.
     */
    private Request refreshRequest = null;
    private boolean replayed = false;              // 当前请求已在刷新token后重发过

    public void setOnBaseResponse(OnBaseResponseListener listener) {
        this.baseResponseListener = listener;
    }

    public void setHttpInfo(String serveroauth, String serverinterface, String oauthid, String oauthvalue) {
        BaseHttpRequest.serveroauth = serveroauth;
        BaseHttpRequest.serverinterface = serverinterface;
        BaseHttpRequest.oauthid = oauthid;
        BaseHttpRequest.oauthvalue = oauthvalue;
        // With the token dropped, requests to the new servers carry an empty Authorization value
        // until a login succeeds.
        loginInfo = null;
    }

    public static void setLanguage(String language) {
        BaseHttpRequest.acceptLanguage = language;
    }

    public void handlerError(Context context, int errCode, String error, int msgId) {
        // ERROR_NET shows the message resource msgId; any other code shows the error text.
        if (errCode == ERROR_NET) {
            Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }

    private String getAuthorization() {
        // Example: id a and value b give a:b, encoded as YTpi, so the header is Basic YTpi.
        String buff = oauthid.concat(":").concat(oauthvalue);
        byte[] base64 = Base64.encodeBase64(buff.getBytes());
        return ("Basic ").concat(new String(base64));
    }

    private String getAccessToken() {
        // Without a token the header value is an empty string, not absent.
        if (loginInfo == null || loginInfo.getAccessToken() == null) {
            return "";
        }
        return ("Bearer ").concat(loginInfo.getAccessToken());
    }

    /**
     * Absolute URLs pass through unchanged. The login path resolves to a configured token address
     * and two other paths go to their own hosts. All other paths are appended to serverinterface.
     */
    protected String getUrl(String methodPath) {

        if (methodPath.startsWith("http")) {
            return methodPath;
        } else if(methodPath.equals(METHOD_LOGIN)) {
            return ServerConfig.getAddress("OAUTH_GET_TOKEN");
        } else if (methodPath.equals(METHOD_REQUEST_CONF_FEATURES)) {
            return configCenterUrl + methodPath;
        } else if (methodPath.equals(METHOD_REQUEST_CHECK_UPDATE)) { // 数据统计的check接口
            return hstAnalysis + methodPath;
        }
        return serverinterface + methodPath;
    }

    protected String getHeader(String methodPath) {
        // The login path and any path containing /open/ authenticate the client with Basic
        // credentials; everything else uses the user's Bearer token.
        if (methodPath.equals(METHOD_LOGIN) || methodPath.contains("/open/")) {
            return getAuthorization();
        } else {
            return getAccessToken();
        }
    }

    private Request.Builder getBuilder(String methodPath) {

        Request.Builder builder = new Request.Builder();
        builder.url(getUrl(methodPath));
        // The check-update endpoint gets only an Accept header, without Authorization or
        // Accept-Language.
        if (METHOD_REQUEST_CHECK_UPDATE.equals(methodPath)) { // 数据统计需要Accept
            builder.addHeader("Accept", "application/json");
        } else {
            builder.addHeader(AUTHORIZATION_HEAD, getHeader(methodPath));
            if (acceptLanguage != null) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
        }
        // Every request asks the server to close the connection after the response.
        builder.addHeader("connection", "close");
        return builder;
    }

    final void runOnUiThread(Runnable action) {
        // Posting to the main looper is what makes every HttpResult and listener call run on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Only reached after handleMessage has checked that loginInfo and its refresh token exist.
     * Because it goes through httpPost with the login path, saveRequest keeps the callback and
     * leaves the saved request and replayed flag as they were.
     */
    private void refreshToken() {
        FormBody.Builder body = new FormBody.Builder();
        body.add("grant_type", "refresh_token");
        body.add("refresh_token", loginInfo.getRefreshToken());
        httpPost(httpResult, METHOD_LOGIN, body.build());
    }

    /**
     * Reads an XML asset and copies the text of known elements into the static settings, skipping
     * unknown elements. On a parse or read error, values already read stay and the rest keep their
     * old values.
     */
    public static void setNetConfig(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int type = pullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (name.equals("serverOauth")) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the following next() continues after the element.
                            serveroauth = pullParser.nextText();
                        } else if (name.equals("serverInterface")) {
                            serverinterface = pullParser.nextText();
                        } else if (name.equals("oauthId")) {
                            oauthid = pullParser.nextText();
                        } else if (name.equals("oauthValue")) {
                            oauthvalue = pullParser.nextText();
                        } else if (name.equals("configCenterUrl")) {
                            configCenterUrl = pullParser.nextText();
                        } else if (name.equals("hstAnalysis")) {
                            hstAnalysis = pullParser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                type = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ResLoginInfo parseLogin(String result) {
        // optString and optInt fill absent fields with an empty string or 0; invalid JSON returns
        // an object with nothing set.
        ResLoginInfo loginInfo = new ResLoginInfo();
        try {
            JSONObject obj = new JSONObject(result);
            loginInfo.setScope(obj.optString("scope"));
            loginInfo.setAccessToken(obj.optString("access_token"));
            loginInfo.setTokenType(obj.optString("token_type"));
            loginInfo.setExpiresIn(obj.optInt("expires_in"));
            loginInfo.setRefreshToken(obj.optString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();


        }
        return loginInfo;
    }

    /**
     * Splits the server envelope: four known keys go to their own fields, and the value of any
     * other key becomes the result string. With several extra keys, the last one iterated wins.
     * Invalid JSON yields an unset BaseResponse.
     */
    private BaseResponse parseResult(String result) {
        BaseResponse res = new BaseResponse();
        try {
            JSONObject jsonObj = new JSONObject(result);
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("resCode")) {
                    res.setResCode(jsonObj.getInt(key));
                } else if (key.equals("resMessage")) {
                    res.setResMessage(jsonObj.getString(key));
                } else if (key.equals("totalCount")) {
                    res.setTotalCount(jsonObj.getInt(key));
                } else if (key.equals("errorInfo")) {
                    res.setErrorInfo(jsonObj.optString(key));
                } else {
                    res.setResult(jsonObj.opt(key).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    private void handlerSuccess(String methodPath, String result) {
        // Nothing is parsed or reported when no callback is set.
        if (httpResult != null) {
            BaseResponse base = parseResult(result);
            if (baseResponseListener != null) {
                baseResponseListener.onBaseResponse(base);
            }
            // resCode 1 passes only the unwrapped result, and resCode 0 passes the whole raw body.
            // Any other code is reported as a failure with that code and resMessage.
            if (base.getResCode() == 1) {
                httpResult.onSuccess(methodPath, base.getResult());
            } else if (base.getResCode() == 0) {
                httpResult.onSuccess(methodPath, result);
            } else {
                handlerFail(methodPath, base.getResCode(), base.getResMessage());
            }
        }
    }

    final void handlerFail(String methodPath, int errorCode, String msg) {
        if (httpResult != null) {
            httpResult.onFailure(methodPath, errorCode, msg);
        }
    }

    /**
     * A new client is built for each request, so the timeouts and SSL settings follow the server
     * chosen at that moment.
     */
    private OkHttpClient getOkHttpClient(int timeOut) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeOut, TimeUnit.MILLISECONDS);
        // When isCurFMServer is false, the socket factory and hostname verifier come from
        // SSLSocketClient.
        if (!ServerManager.getInstance().isCurFMServer()) {
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory());
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }
        return builder.build();
    }

    /**
     * Runs on the main thread and decides the outcome in three tiers: first the reply to a pending
     * refresh, then any login or OAuth error reply, then ordinary API replies by HTTP status.
     */
    final void handleMessage(Request request, int code, String result) {

        // token responses are not logged with their body
        Logger.info(TAG, "code : " + code
                + (request.url().toString().contains(METHOD_LOGIN) ? "" : ", " + result));

        String methodPath = request.url().toString();
        // Refresh reply: a usable token replaces loginInfo, and the saved request is sent again
        // with replayed set. An empty token fails the original call with ERROR_NET. refreshRequest
        // is cleared either way, so the next login reply is handled normally.
        if (refreshRequest != null && methodPath.contains(BaseHttpRequest.METHOD_LOGIN)) {
            ResLoginInfo loginInfo = parseLogin(result);
            if (TextUtils.isEmpty(loginInfo.getAccessToken())) {
                handlerFail(methodPath, ERROR_NET, null);
            } else {
                BaseHttpRequest.loginInfo = loginInfo;
                replayed = true;
                httpRequest();
            }
            refreshRequest = null;
        } else if (methodPath.contains(BaseHttpRequest.METHOD_LOGIN) || result.contains("error_description")) {
            ResLoginInfo loginInfo = parseLogin(result);
            if (httpResult != null) {
                if (!TextUtils.isEmpty(loginInfo.getAccessToken())) {
                    BaseHttpRequest.loginInfo = loginInfo;
                    // The caller receives the raw token JSON, not a parsed envelope.
                    httpResult.onSuccess(methodPath, result);
                } else {
                    handlerFail(methodPath, code, result);
                }
            }
        } else {
            if (code == 200) {
                handlerSuccess(methodPath, result);
            } else if (code == 403) {
                // Example: the first 403 with a refresh token sets refreshRequest and posts the
                // grant. After a good refresh the replay runs with replayed true, so a second 403
                // fails instead of refreshing again.
                if (loginInfo == null || loginInfo.getRefreshToken() == null || replayed) {
                    handlerFail(methodPath, ERROR_NET, null);
                } else {
                    Logger.info(TAG, "refresh token");
                    refreshRequest = request;
                    refreshToken();
                }
            } else {
                handlerFail(methodPath, ERROR_NET, null);
            }
        }
    }

    protected void httpRequest(Request request) {
        httpRequest(request, DEFAULT_TIMEOUT);
    }

    protected void httpRequest(Request request, int timeout) {
        Logger.info(TAG, "start http request");

        OkHttpClient client = getOkHttpClient(timeout);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, Response response) throws IOException {

                int code = response.code();
                // The body is read in full on OkHttp's thread before the response is closed; the
                // lambda captures the string, not the response.
                String result = response.body().string();

                Logger.info(TAG, "code : " + code);
                if (!request.url().toString().contains(METHOD_LOGIN)) {
                    Logger.info(TAG, "result : " + result);
                }

                runOnUiThread(() -> handleMessage(request, code, result));

                response.body().close();

                if (!call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onFailure(final Call call, IOException e) {
                String errInfo = e.getMessage();

                Logger.debug(TAG, "exception : " + e.toString());
                Logger.info(TAG, "错误信息 : " + errInfo);

                runOnUiThread(() -> {
                    // A TLS handshake failure is reported as ERROR_HAND_SHAKE_CERT and every other
                    // IOException as ERROR_NET, both with the exception message.
                    if (e instanceof SSLHandshakeException) {
                        handlerFail(request.url().toString(), ERROR_HAND_SHAKE_CERT, errInfo);
                    } else {
                        handlerFail(request.url().toString(), ERROR_NET, errInfo);
                    }
                });

                if (!call.isCanceled()) {
                    call.cancel();
                }

            }
        });
    }

    /**
     * Rebuilds the last saved non-login request from oldType, oldMethodPath and oldBody, so
     * getBuilder picks up the refreshed Bearer token. It uses DEFAULT_TIMEOUT and does nothing
     * when no request was saved (oldType 0).
     */
    private void httpRequest() {
        Request request;
        switch (oldType) {
            case HTTP_REQUEST_GET:
                request = getBuilder(oldMethodPath).get().build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_POST:
                request = getBuilder(oldMethodPath).post(oldBody).build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_DELETE:
                request = getBuilder(oldMethodPath).delete().build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_PUT:
                request = getBuilder(oldMethodPath).put(oldBody).build();
                httpRequest(request);
                break;
            default:
                break;
        }
    }

    /**
     * Every call replaces the callback, but login calls keep the saved request and replayed flag,
     * which lets a refresh be followed by a replay of the original request. A new non-login
     * request resets replayed, giving it one refresh of its own.
     */
    private void saveRequest(HttpResult httpResult, String methodPath, FormBody body, int type) {
        this.httpResult = httpResult;

        if (!methodPath.equals(METHOD_LOGIN)) {
            replayed = false;
            oldType = type;
            oldBody = body;
            oldMethodPath = methodPath;
        }
    }

    /**
     * Replaces the callback without sending anything; responses still in flight will report to the
     * new one.
     */
    public void setHttpResult(HttpResult result) {
        httpResult = result;
    }

    protected void httpPut(HttpResult httpResult, String methodPath, FormBody body) {
        saveRequest(httpResult, methodPath, body, HTTP_REQUEST_PUT);
        Request request = getBuilder(methodPath).put(body).build();
        httpRequest(request);
    }

    protected void httpPost(HttpResult httpResult, String methodPath, FormBody body) {
        httpPost(httpResult, methodPath, body, DEFAULT_TIMEOUT);
    }

    protected void httpPost(HttpResult httpResult, String methodPath, FormBody body, int timeout) {
        saveRequest(httpResult, methodPath, body, HTTP_REQUEST_POST);
        Request request = getBuilder(methodPath).post(body).build();
        httpRequest(request, timeout);
    }

    /**
     * GET and DELETE save a null body, and the replay builds them without one.
     */
    protected void httpGet(HttpResult httpResult, String methodPath) {
        saveRequest(httpResult, methodPath, null, HTTP_REQUEST_GET);
        Request request = getBuilder(methodPath).get().build();
        httpRequest(request);
    }

    protected void httpDelete(HttpResult httpResult, String methodPath) {
        saveRequest(httpResult, methodPath, null, HTTP_REQUEST_DELETE);
        Request request = getBuilder(methodPath).delete().build();
        httpRequest(request);
    }

}
