package com.drabefen.nativeapi.interfaces;

/**
 * Callback of the audio device's echo-delay detection.
 */
public interface AudioDeviceNotify {
    /**
     * @param status  0 detection failed, 1 detected, 2 test playback ended
     * @param delayMs echo delay in milliseconds when status is 1
     */
    void handleDelayDetectCallBack(int status, int delayMs);
}
