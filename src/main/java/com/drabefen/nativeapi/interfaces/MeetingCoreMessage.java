package com.drabefen.nativeapi.interfaces;

/**
 * Message pump from the native meeting core to Java; set up once by MeetingCore.init right after
 * the JNI registration.
 */
public class MeetingCoreMessage {

    private static MeetingCoreMessage instance = new MeetingCoreMessage();

    public static native void initMessageHandler();

    public static MeetingCoreMessage getInstance() {
        return instance;
    }

    /**
     * Instance setup, separate from the static initMessageHandler.
     */
    public native void init();
}
