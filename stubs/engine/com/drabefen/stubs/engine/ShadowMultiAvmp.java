package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for receiving a remote user's media (native MultiAvmp): a started video stream of a
 * user in the room shows its first picture at once (VideoRenderNotify on the main looper).
 */
@Implements(MultiAvmp.class)
public class ShadowMultiAvmp {

    @Implementation
    protected void startRecvMedia(long userId, byte mediaType, byte mediaId, long renderId) {
        Engine.post(() -> {
            VideoRenderNotify notify = ShadowVideoRenderManager.renders.get(renderId);
            if (notify != null && Engine.users.containsKey(userId)) {
                notify.onVideoRenderNotify(userId, renderId);
            }
        });
    }
}
