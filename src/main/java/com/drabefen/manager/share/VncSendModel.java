package com.drabefen.manager.share;

/**
 * Singleton state of the local user's own screen share; while it runs the camera sends a still
 * picture instead of camera frames.
 */
public class VncSendModel {

    private static VncSendModel instance;

    private volatile boolean vnc;

    private VncSendModel() {
    }

    public static synchronized VncSendModel getInstance() {
        if (instance == null) {
            instance = new VncSendModel();
        }
        return instance;
    }

    /** True while the local screen is shared. */
    public boolean isVnc() {
        return vnc;
    }
}
