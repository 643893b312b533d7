package com.drabefen.fastmeetingcloud.domain;

/**
 * Result of a QQ sign-in as the QQ SDK returns it (JSON with openid and access_token).
 */
public class QQLoginResponse {
    /**
     * The field names match the JSON keys openid and access_token, so renaming them breaks
     * parsing.
     */
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
