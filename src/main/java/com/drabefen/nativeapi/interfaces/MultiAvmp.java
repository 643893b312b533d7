package com.drabefen.nativeapi.interfaces;

/**
 * Receiving of remote users' media streams.
 */
public class MultiAvmp {

    private static MultiAvmp instance = new MultiAvmp();

    public static MultiAvmp getInstance() {
        return instance;
    }

    /**
     * @param mediaType 2 for video
     * @param renderId  render that shows the stream, from VideoRenderManager.addRemoteRender
     */
    public native void startRecvMedia(long userId, byte mediaType, byte mediaId, long renderId);

    /**
     * Needs the same userId, mediaType and mediaId as startRecvMedia; it takes no renderId.
     */
    public native void stopRecvMedia(long userId, byte mediaType, byte mediaId);

    /**
     * pause false resumes the stream.
     */
    public native void pauseRecvMedia(long userId, byte mediaType, byte mediaId, boolean pause);
}
