/*
 * Plain holder for a token answer. Only the access and refresh tokens can be read back; scope,
 * token type and expiresIn have setters only.
 */
package com.drabefen.http.model;

/**
 * OAuth token answer: access and refresh token, token type, scope and lifetime in seconds.
 */
public class ResLoginInfo {
    private String accessToken;
    private String refreshToken;
    private String scope;
    private String tokenType;
    /**
     * A duration counted from when the answer arrived. Nothing here records that moment, so any
     * absolute expiry time must be worked out by the caller.
     */
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
