package com.drabefen.nativeapi.interfaces;

/**
 * Java handle for a native room-list request on a private server, with the same objId lifecycle as
 * the meeting-room state class.
 */
public class SelectRoomConfState {

    private int objId = 0;

    public native int setUiCallBack(SelectRoomConfStateNotify uiCallBackObj);

    public native void destroy(int objId);

    public native void selectRoom();

    public native void cancelSelectRoom();

    public void initAction(SelectRoomConfStateNotify uiCallBack) {
        // Bind before selectRoom; the objId kept here is what release destroys.
        objId = setUiCallBack(uiCallBack);
    }

    public void release() {
        // 0 means nothing is bound, so repeating release does nothing.
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
