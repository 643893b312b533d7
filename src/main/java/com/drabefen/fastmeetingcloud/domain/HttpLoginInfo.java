package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer of a login, as read by Gson.
 */
public class HttpLoginInfo {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * expires_in is the token lifetime in seconds, as OAuth defines it. It stays 0 when the answer
     * leaves it out.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    private String scope;
}
