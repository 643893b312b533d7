package com.drabefen.nativeapi.adaptor;

/**
 * Parameters for logging in to the PaaS online server (presence and instant invitations); the
 * native OnlineManager reads its fields.
 */
public class PaasOnlineParam {

    private String appId;
    private String token;
    /**
     * Access address of the PaaS server, "host:port".
     */
    private String serverAddrLink;
    /**
     * isRegisterUser is the only getter; the native OnlineManager reads the other fields directly.
     */
    private boolean registerUser;
    private String deviceId;
    private int terminalType;
    /**
     * Terminal group that cannot be online at the same time as this one.
     */
    private String mutexTerminal;
    private int userId;
    /**
     * Boxed so it can be left null when there is no company.
     */
    private Integer companyId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Expects the "host:port" form documented on the field; this class does no parsing.
     */
    public void setServerAddrLink(String serverAddrLink) {
        this.serverAddrLink = serverAddrLink;
    }

    public void setRegisterUser(boolean registerUser) {
        this.registerUser = registerUser;
    }

    public boolean isRegisterUser() {
        return registerUser;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setMutexTerminal(String mutexTerminal) {
        this.mutexTerminal = mutexTerminal;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }
}
