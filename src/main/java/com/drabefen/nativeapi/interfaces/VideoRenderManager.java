package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

/**
 * Renders remote video streams onto surfaces.
 */
public class VideoRenderManager {

    private static VideoRenderManager instance = new VideoRenderManager();

    public static VideoRenderManager getInstance() {
        return instance;
    }

    /**
     * @return the render id, 0 on failure
     */
    public native long addRemoteRender(long userId, byte mediaId, SurfaceView surfaceView, VideoRenderNotify notify);

    /**
     * Swaps the surface and notify of an existing render; the render id stays the same.
     */
    public native void setRemoteRenderWnd(long renderId, SurfaceView surfaceView, VideoRenderNotify notify);

    /**
     * renderId comes from addRemoteRender; a 0 id means the add failed.
     */
    public native void removeRemoteRender(long renderId);

    public native void pauseRender(long renderId, boolean pause);

    /**
     * @param mode 3 big or full screen, 2 small
     */
    public native void setRemoteRenderDisplayMode(long renderId, int mode);
}
