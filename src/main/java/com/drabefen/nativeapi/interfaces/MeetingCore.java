/*
 * Loads the platform's native libraries and then starts the native layer, the message handler and
 * the conference data container in that order. The single shared instance is created eagerly and
 * returned by getInstance.
 */
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {

    /**
     * Public and non-final, so getInstance returns whatever this field currently holds.
     */
    public static MeetingCore instance = new MeetingCore();

    public enum MeetingCorePlatform {
        App,
        A2
    }

    public static native void initJNI();

    public static native void releaseJNIObject(Object javaObject);

    public static MeetingCore getInstance() {
        return instance;
    }

    /**
     * @param mainPath      安装目录
     * @param fileUploadUrl 文件上传 URL
     * @param pageUrl       XHTML 页面所在处
     */
    public void init(String mainPath, String fileUploadUrl, String pageUrl, MeetingCorePlatform mcp) {
        // Each platform loads a different library set. Any other value, including null, loads
        // nothing here and goes straight to initJNI.
        if (mcp == MeetingCorePlatform.App) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("RealAudio");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("audio_processing");
        } else if (mcp == MeetingCorePlatform.A2) {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore");
            System.loadLibrary("net32");
            System.loadLibrary("avnet");
            System.loadLibrary("h264enc");
            System.loadLibrary("ffdec");
            System.loadLibrary("avdevice");
            System.loadLibrary("vp8codecplus");
            System.loadLibrary("vncmp");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("onlinemanager");
        }
        // Native methods can only bind after their libraries are loaded, so calling initJNI first
        // would throw UnsatisfiedLinkError.
        initJNI();
        // The static message handler is set up before the shared message instance is initialised.
        // The data container comes last and gets an empty fourth argument.
        MeetingCoreMessage.initMessageHandler();
        MeetingCoreMessage.getInstance().init();
        ConfDataContainer.getInstance().init(mainPath, fileUploadUrl, pageUrl, "");
    }

}
