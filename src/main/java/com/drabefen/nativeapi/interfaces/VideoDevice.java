package com.drabefen.nativeapi.interfaces;

/**
 * Video capture input of the engine; the app pushes camera frames into it.
 */
public class VideoDevice {

    private static VideoDevice instance = new VideoDevice();

    public static VideoDevice getInstance() {
        return instance;
    }

    /**
     * Called for each camera frame; data holds the frame and time its timestamp.
     */
    public native void writeVideoSample(long time, byte[] data, int length);
}
