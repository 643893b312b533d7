/*
 * Mutable holder of the video settings that ConfigService loads and saves; stored keys that are
 * missing leave these field defaults in place.
 */
package com.drabefen.manager.config;

/**
 * 本地保存的视频参数配置。
 */
public class ConfigEntity {
    public int videoFrameRate;
    public int videoBitrate;
    public int codec;
    /**
     * 分辨率，格式 "宽*高"。
     */
    public String videoSize = "640*480";
    public boolean denoise;
    public boolean showSysTime;
    public boolean upsideDown;
    public int encoderMode;
    /**
     * 是否已保存过本地配置。
     */
    public boolean isConfigValid;
}
