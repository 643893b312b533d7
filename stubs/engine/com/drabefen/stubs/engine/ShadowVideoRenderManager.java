package com.drabefen.stubs.engine;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native remote-video renderer (VideoRenderManager): gives render ids and
 * remembers each render's notify, so that a received stream (ShadowMultiAvmp) can report its first
 * picture.
 */
@Implements(VideoRenderManager.class)
public class ShadowVideoRenderManager {

    static final Map<Long, VideoRenderNotify> renders = new HashMap<>();

    @Resetter
    public static void reset() {
        renders.clear();
    }

    @Implementation
    protected long addRemoteRender(long userId, byte mediaId, SurfaceView surfaceView, VideoRenderNotify notify) {
        long renderId = Engine.newHandle();
        renders.put(renderId, notify);
        return renderId;
    }

    @Implementation
    protected void setRemoteRenderWnd(long renderId, SurfaceView surfaceView, VideoRenderNotify notify) {
        if (renders.containsKey(renderId)) {
            renders.put(renderId, notify);
        }
    }

    @Implementation
    protected void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }
}
