/*
 * Java side of a native room-startup object: initAction registers a callback and stores the native
 * handle, and release destroys it. The native methods drive the individual startup steps.
 */
package com.drabefen.nativeapi.interfaces;

public class StartupRoomConfState {
    private int objId = 0;

    //native c
    public native int setUiCallBack(StartupRoomConfStateNotify uiCallBackObj);

    public native void destroy(int objId);

    public native void startupMeetingRoom();

    public native void startupMeetingRoomWhenUserSelectedRoom();

    public native void startupMeetingRoomWhenInputRoomPassWord();

    public native void startupMeetingRoomWhenUpdateLater();

    public native void cancelStartup();

    public native void veriyfyUser();

    public native void exitStartupMeetingRoom();

    public native void startupSuccess();

    public native void setNormalExit(boolean normalExit);

    public void initAction(StartupRoomConfStateNotify uiCallBack) {
        objId = setUiCallBack(uiCallBack);
    }

    /**
     * Resetting objId to zero makes later release calls do nothing.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
