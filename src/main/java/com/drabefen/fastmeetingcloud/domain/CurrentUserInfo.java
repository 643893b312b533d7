package com.drabefen.fastmeetingcloud.domain;

/**
 * The logged-in user as the account server describes it ({userInfo:{...}} from the current-user
 * request); the inner userInfo object is the one kept in GlobalData.
 */
public class CurrentUserInfo {
    /**
     * The type nests itself: the outer object holds only userInfo, and the inner one holds the
     * fields below.
     */
    private CurrentUserInfo userInfo;

    private String userId;
    /**
     * Integer rather than int, so an absent company id stays null instead of becoming 0.
     */
    private Integer companyId;
    private String userName;
    private String displayName;
    private int userLevel;
    private String password;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getPassword() {
        return password;
    }
}
