package com.drabefen.nativeapi.interfaces;

/**
 * Java handle for native document upload and conversion on the file server, with the same objId
 * lifecycle as the meeting-room state class.
 */
public class RemoteFileConvert {

    private int objId = 0;

    public native int setUiCallBack(RemoteFileConvertNotify uiCallBackObj);

    public native void destroy(int objId);

    /**
     * Uploads a file into the given document folder and converts it to pictures.
     *
     * @return id of the conversion, used by the notify and by cancel
     */
    public native long convert(String rootGuid, String filePath, boolean toImage, String format, int resolution);

    /**
     * fileId is the id that convert returned.
     */
    public native void cancel(long fileId);

    public void init(RemoteFileConvertNotify notify) {
        // Keeps the returned objId so release can destroy it.
        objId = setUiCallBack(notify);
    }

    public void release() {
        // 0 means nothing is bound, so release before init, or twice, does nothing.
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
