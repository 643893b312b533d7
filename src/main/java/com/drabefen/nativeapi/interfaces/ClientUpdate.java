package com.drabefen.nativeapi.interfaces;

/**
 * Java handle for a native update check on a private server, with the same objId lifecycle as the
 * meeting-room state class.
 */
public class ClientUpdate {

    private int objId = 0;

    public native int setUiCallBack(ClientUpdateNotify uiCallBackObj);

    public native void destroy(int objId);

    public native void startCheckUpdate();

    public native void stop();

    /**
     * Binds the callback and starts the check; the answer arrives through the notify.
     */
    public void checkUpdate(ClientUpdateNotify notify) {
        // setUiCallBack runs first: its objId is what release later hands to destroy.
        objId = setUiCallBack(notify);
        startCheckUpdate();
    }

    public void release() {
        // 0 means nothing is bound, so release before checkUpdate, or twice, does nothing.
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
