package com.drabefen.nativeapi.adaptor;

/**
 * Room settings from the client configuration; the video size is the largest the room allows.
 */
public class RoomConfig {
    /**
     * Upper limits for the local video size, not the size in use.
     */
    public int videoWidth;
    public int videoHeight;
}
