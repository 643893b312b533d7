package com.drabefen.nativeapi.adaptor;

/**
 * Capture and encoder parameters of the local video; "heigth" keeps the native field name.
 */
public class VideoParam {
    /**
     * Read per camera by ConfConfig.readVideoParam and applied with
     * ConfDataContainer.applyVideoParam.
     */
    public int width;
    public int heigth;
    public int frameRate;
    public int bitrate;
    public int encoderID;
    public int videoCsp;
    public int keyFrameInterval;
    public int rotationAngle;
    public int encoderMode;
    public boolean autoAdjust;
    public boolean denoise;
    public boolean showSysTime;
    /**
     * Flip the picture upside down.
     */
    public boolean vslip;
}
