/*
 * Builds okhttp requests for the account server's paths and sends each one asynchronously, turning
 * okhttp's Callback into HttpCallback. Most requests go through builder, which resolves the full
 * URL and the Authorization header for the path. They then pass through the static enqueue, which
 * logs the path and splits 2xx answers from all others. Finally the private enqueue creates a
 * client with 30-second timeouts and queues the call. Login differs: its own Callback reads the
 * body, stores the token through keepLoginInfo and passes a rebuilt response on. requestWXToken
 * differs too: it builds its request by hand instead of through builder.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.content.Context;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.base.SSLSocketClient;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.server.ServerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App-side requests to the account server: OAuth token, current user, binding, room info, PaaS
 * authorisation, company contacts and groups, instant meetings. Addresses and the Basic/Bearer
 * headers come from BaseHttpRequest (assets net config and the config-centre addresses); a
 * successful token answer is kept in BaseHttpRequest.loginInfo for the Bearer header of later calls.
 */
public class HttpRequest extends BaseHttpRequest {
    private static final String TAG = "HttpRequest";

    private static final String METHOD_CURRENT_USER = "/users/current";
    /**
     * The %s is filled with the user id by String.format in bindingAccount, e.g. 42 gives
     * /users/42/bindings.
     */
    private static final String METHOD_BINDINGS = "/users/%s/bindings";
    private static final String METHOD_ROOMS = "/rooms";
    private static final String METHOD_ROOM_INFO = "/rooms/%s";
    private static final String METHOD_PAAS_AUTH = "/paas/auth";
    private static final String METHOD_PAAS_AUTH_ANONYMOUS = "/paas/auth/anonymous";
    private static final String METHOD_GROUPS = "/groups";
    /**
     * The %d template needs an integral argument; deleteGroupById passes the long group id, e.g. 7
     * gives /groups/7.
     */
    private static final String METHOD_GROUP = "/groups/%d";
    private static final String METHOD_GROUP_USERS = "/groups/%d/users";
    private static final String METHOD_COMPANY_USERS = "/company/users";
    private static final String METHOD_COMPANY_DEPARTMENTS = "/company/departments";
    private static final String METHOD_INSTANT_MEETING = "/instantMeetings";
    /**
     * Resolved through getUrl like the account paths, but requestWXToken builds its request
     * without builder, so it carries no Authorization header.
     */
    private static final String METHOD_WX_ACCESS_TOKEN = "/sns/oauth2/access_token";

    /**
     * Milliseconds, applied to the connect, read and write timeouts in the private enqueue, so
     * each phase may take up to 30 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Content type of the instant-meeting body only; every other request here sends a form body or
     * none.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public HttpRequest() {
    }

    /**
     * The Context argument is neither stored nor used.
     */
    public HttpRequest(Context context) {
    }

    /**
     * OAuth token request. grantType is "password" for an account (keyUmd5PwdType 1 says the
     * password is already an MD5 digest) or "third_party_qq"/"third_party_wx" with the open id and
     * the third-party token.
     */
    public void loginRequest(String userName, String password, String grantType, int keyUmd5PwdType, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        body.add("grant_type", grantType);
        if ("password".equals(grantType)) {
            body.add("username", userName);
            body.add("password", password);
            // Zero leaves key_umd5_pwd out of the form entirely, so only a non-zero type reaches
            // the server.
            if (keyUmd5PwdType != 0) {
                body.add("key_umd5_pwd", String.valueOf(keyUmd5PwdType));
            }
        } else {
            // Third-party grants reuse the same two parameters under other field names: the open
            // id goes in userName and the provider's token in password.
            body.add("open_id", userName);
            body.add("access_token", password);
        }
        // builder passes METHOD_LOGIN to getHeader, so the header of the token call is chosen by
        // its path like every other call.
        Request request = builder(METHOD_LOGIN).post(body.build()).build();
        // A raw okhttp Callback is used instead of the HttpCallback wrapper, because the body must
        // be read and kept before the caller sees the response.
        enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "login request fail: " + e.getMessage());
                // Connection errors, timeouts and cancellations all reach the caller as ERROR_NET,
                // and the exception itself is not passed on.
                callback.fail(call, ERROR_NET);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger.info(TAG, "login request refused: " + response.code());
                    callback.fail(call, response.code());
                    // Closed here because the caller never receives this response on the fail
                    // path.
                    response.close();
                    return;
                }
                // the body is read here to keep the token, and handed on as a fresh response
                String result = response.body().string();
                // Runs before success, so loginInfo is already replaced when the caller's success
                // handler runs; unparseable JSON only logs and leaves the previous loginInfo in
                // place.
                keepLoginInfo(result);
                // A ResponseBody can be read once; wrapping the read string in a new body lets the
                // caller call string() again and get the same text.
                callback.success(call, response.newBuilder()
                        .body(okhttp3.ResponseBody.create(response.body().contentType(), result)).build());
            }
        });
    }

    public void getCurrentUserInfoRequest(HttpCallback callback) {
        get(METHOD_CURRENT_USER, callback);
    }

    /**
     * Binds a third-party identity to the account; type is 1 phone, 2 e-mail, 3 WeChat, 4 QQ.
     */
    public void bindingAccount(String userId, String openId, String token, int type, HttpCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("openId", openId)
                .add("token", token)
                .add("type", String.valueOf(type))
                .build();
        // Posts the form to the user's bindings path, with the header builder chooses for it.
        enqueue(builder(String.format(METHOD_BINDINGS, userId)).post(body).build(), callback);
    }

    public void getRoomInfo(HttpCallback callback, String roomId) {
        get(String.format(METHOD_ROOM_INFO, roomId), callback);
    }

    /**
     * Creates a room owned by the user; the answer carries the new room's id.
     */
    public void createRoom(HttpCallback callback, String roomName, String chairPassword, String meetingPassword,
                           int maxUserCount, boolean allowAnonymous) {
        FormBody body = new FormBody.Builder()
                .add("name", roomName)
                .add("chairPassword", chairPassword == null ? "" : chairPassword)
                .add("password", meetingPassword == null ? "" : meetingPassword)
                .add("maxUserCount", String.valueOf(maxUserCount))
                .add("allowAnonymous", String.valueOf(allowAnonymous))
                .build();
        enqueue(builder(METHOD_ROOMS).post(body).build(), callback);
    }

    public void getPaasAuthInfo(HttpCallback callback) {
        get(METHOD_PAAS_AUTH, callback);
    }

    /**
     * The id is appended as a decimal number, e.g. 1005 gives /paas/auth/anonymous?userId=1005.
     */
    public void getAnonymousPaasAuthInfo(long userId, HttpCallback callback) {
        get(METHOD_PAAS_AUTH_ANONYMOUS + "?userId=" + userId, callback);
    }

    /**
     * Exchanges a WeChat authorisation code for the WeChat access token and open id.
     */
    public void requestWXToken(String appId, String secret, String code, HttpCallback callback) {
        // addQueryParameter percent-encodes each value, whereas the other queries in this class
        // are joined as plain strings.
        HttpUrl url = HttpUrl.parse(getUrl(METHOD_WX_ACCESS_TOKEN)).newBuilder()
                .addQueryParameter("appid", appId)
                .addQueryParameter("secret", secret)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        // Built directly, so unlike requests made through builder it has no Authorization or
        // connection: close header.
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /**
     * Groups of the user; type null gives every type (Group, External, Collection).
     */
    public void queryGroups(HttpCallback callback, String type) {
        get(type == null ? METHOD_GROUPS : METHOD_GROUPS + "?type=" + type, callback);
    }

    public void deleteGroupById(HttpCallback callback, long groupId) {
        enqueue(builder(String.format(METHOD_GROUP, groupId)).delete().build(), callback);
    }

    public void getUsersByGroupId(HttpCallback callback, long groupId) {
        get(String.format(METHOD_GROUP_USERS, groupId), callback);
    }

    /**
     * Creates a group of the given type with the users.
     */
    public void addUsersByGroups(HttpCallback callback, List<Long> userIds, String name, String type) {
        // Joins the ids with commas, e.g. [3, 5, 8] gives "3,5,8"; an empty list sends an empty
        // userIds field.
        StringBuilder ids = new StringBuilder();
        for (Long id : userIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .add("type", type)
                .add("userIds", ids.toString())
                .build();
        enqueue(builder(METHOD_GROUPS).post(body).build(), callback);
    }

    public void queryCompanyUsers(HttpCallback callback, int page, int pageSize) {
        get(METHOD_COMPANY_USERS + "?page=" + page + "&pageSize=" + pageSize, callback);
    }

    public void queryCompanyDepartments(HttpCallback callback) {
        get(METHOD_COMPANY_DEPARTMENTS, callback);
    }

    /**
     * Creates an instant meeting for the called users; the answer carries its invite code.
     */
    public void createInstantMeeting(HttpCallback callback, String name, int type, List<CompanyUserInfo> users) throws JSONException {
        // A JSON body such as {"name":"n","type":1,"userIds":[11,12]}, built from each user's id
        // in list order.
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("type", type);
        JSONArray ids = new JSONArray();
        for (CompanyUserInfo user : users) {
            ids.put(user.getUserId());
        }
        json.put("userIds", ids);
        enqueue(builder(METHOD_INSTANT_MEETING).post(RequestBody.create(JSON, json.toString())).build(), callback);
    }

    private void get(String methodPath, HttpCallback callback) {
        enqueue(builder(methodPath).get().build(), callback);
    }

    /**
     * Every request built here gets the URL and Authorization header for its path from
     * BaseHttpRequest.
     */
    private Request.Builder builder(String methodPath) {
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl(methodPath));
        builder.addHeader(AUTHORIZATION_HEAD, getHeader(methodPath));
        // Tells the server to end the connection after each answer.
        builder.addHeader("connection", "close");
        return builder;
    }

    private void keepLoginInfo(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            ResLoginInfo info = new ResLoginInfo();
            // optString gives "" and optInt gives 0 for a missing key, so a JSON answer without
            // access_token still replaces loginInfo, with an empty token.
            info.setAccessToken(obj.optString("access_token"));
            info.setRefreshToken(obj.optString("refresh_token"));
            info.setTokenType(obj.optString("token_type"));
            info.setScope(obj.optString("scope"));
            info.setExpiresIn(obj.optInt("expires_in"));
            // The object is fully filled before it is placed in the shared static field.
            BaseHttpRequest.loginInfo = info;
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /** Sends a request on okhttp's threads; answers 2xx through success, the rest through fail. */
    static void enqueue(Request request, HttpCallback callback) {
        // Wraps the HttpCallback in an okhttp Callback for every request except login.
        enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // encodedPath excludes the query, so the log shows the path without its
                // parameters.
                Logger.info(TAG, request.url().encodedPath() + " fail: " + e.getMessage());
                callback.fail(call, ERROR_NET);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.info(TAG, request.url().encodedPath() + " code: " + response.code());
                // isSuccessful covers codes 200 to 299; any other code goes to fail along with the
                // status.
                if (response.isSuccessful()) {
                    callback.success(call, response);
                } else {
                    callback.fail(call, response.code());
                }
                // The response is closed after either branch returns, so success must read the
                // body before it returns.
                response.close();
            }
        });
    }

    private static void enqueue(Request request, Callback callback) {
        // A new client is built for each request, with the 30-second connect, read and write
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        // Servers other than the FM cloud server get their socket factory, trust manager and
        // hostname verifier from SSLSocketClient; the FM server keeps okhttp's default TLS setup.
        if (!ServerManager.getInstance().isCurFMServer()) {
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }
        // enqueue returns at once; the callback runs later on okhttp's dispatcher thread.
        builder.build().newCall(request).enqueue(callback);
    }
}
