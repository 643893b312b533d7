package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ManifestUtils;

/**
 * Audio echo measurement sent to the analysis server, signed with the app key and a timestamp.
 */
public class AudioEchoInfo {
    /**
     * The app key and version are read once, when the object is created, not when it is sent.
     */
    private String appkey = ManifestUtils.getUmsAppKey();
    private String version = AppUtils.getAppVersionName();
    private String sign;
    private String echoDelay;
    private long timestamp;

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
