/*
 * Values live in static fields behind a private constructor and are set and read through static
 * accessors, so every reader sees the last value set. Getters return the stored object itself, so
 * changes made to it are visible to all readers without calling a setter. Two values are derived
 * rather than stored: the company id comes from the current user, and the access token is read
 * from BaseHttpRequest.loginInfo on each call.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * 应用运行期间的全局状态：登录方式与结果、当前用户、PaaS 在线参数、会前房间信息等。
 * 只在内存中，进程结束即清空。
 */
public class GlobalData {

    /**
     * 启动页已正常走过
     */
    private static boolean normalStartEnd;
    /**
     * 当前是账号登录(进入房间列表)
     */
    private static boolean isAccountLogin;
    /**
     * PaaS 在线服务已登录成功
     */
    private static boolean loginPass;
    /**
     * 私有服务器上的账号登录
     */
    private static boolean privateAccountLogin;
    /**
     * 旧版私有服务器(走原生的登录与升级)
     */
    private static boolean isOldPrivateServer;
    /**
     * 已进入会议界面
     */
    private static boolean isMeetingEnter;

    /**
     * Null until setCurrentUserInfo is called; getCompanyId handles that case.
     */
    private static CurrentUserInfo currentUserInfo;
    private static LoginResponse bindingLoginResponse;
    private static HttpLoginInfo httpLoginInfo;
    /**
     * Starts as a new empty object, so getPaasInfo returns a non-null value unless null is passed
     * to setPaasInfo.
     */
    private static PaasOnlineParam paasInfo = new PaasOnlineParam();
    private static PreRoomInfo preRoomInfo;

    /**
     * Private so the class cannot be instantiated; all access is static.
     */
    private GlobalData() {
    }

    public static void setNormalStartEnd(boolean normalStartEnd) {
        GlobalData.normalStartEnd = normalStartEnd;
    }

    public static void setIsAccountLogin(boolean isAccountLogin) {
        GlobalData.isAccountLogin = isAccountLogin;
    }

    public static boolean getLoginPass() {
        return loginPass;
    }

    public static void setLoginPass(boolean loginPass) {
        GlobalData.loginPass = loginPass;
    }

    public static void setPrivateAccountLogin(boolean privateAccountLogin) {
        GlobalData.privateAccountLogin = privateAccountLogin;
    }

    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static void setIsOldPrivateServer(boolean isOldPrivateServer) {
        GlobalData.isOldPrivateServer = isOldPrivateServer;
    }

    public static void setIsMeetingEnter(boolean isMeetingEnter) {
        GlobalData.isMeetingEnter = isMeetingEnter;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        GlobalData.currentUserInfo = currentUserInfo;
    }

    /**
     * 当前登录用户所属企业，未登录(如会议号入会)时为 null
     */
    public static Integer getCompanyId() {
        // Also null when a user is stored but the server left the companyId field unset, because
        // the field is an Integer, not an int.
        return currentUserInfo == null ? null : currentUserInfo.getCompanyId();
    }

    public static LoginResponse getBindingLoginResponse() {
        return bindingLoginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse bindingLoginResponse) {
        GlobalData.bindingLoginResponse = bindingLoginResponse;
    }

    public static void setHttpLoginInfo(HttpLoginInfo httpLoginInfo) {
        GlobalData.httpLoginInfo = httpLoginInfo;
    }

    /**
     * 账号服务器发放的访问令牌(登录与刷新后保存在 BaseHttpRequest 中)，未登录时为空串
     */
    public static String getAccessToken() {
        // A missing loginInfo and a missing token both give the empty string, so callers never
        // receive null here.
        if (BaseHttpRequest.loginInfo == null || BaseHttpRequest.loginInfo.getAccessToken() == null) {
            return "";
        }
        return BaseHttpRequest.loginInfo.getAccessToken();
    }

    /**
     * PaaS 在线参数，调用方取出后补充字段再 setPaasInfo 存回
     */
    public static PaasOnlineParam getPaasInfo() {
        // Returns the stored instance itself, so field changes on it are already seen by other
        // readers; setPaasInfo only matters when a different object is to be stored.
        return paasInfo;
    }

    public static void setPaasInfo(PaasOnlineParam paasInfo) {
        GlobalData.paasInfo = paasInfo;
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        GlobalData.preRoomInfo = preRoomInfo;
    }
}
