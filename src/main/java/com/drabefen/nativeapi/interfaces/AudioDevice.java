/*
 * Eagerly created singleton handle to the engine's audio device; only release crosses into native
 * code.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * The engine's audio device.
 */
public class AudioDevice {

    private static AudioDevice instance = new AudioDevice();

    public static AudioDevice getInstance() {
        return instance;
    }

    public native void release();
}
