package com.drabefen.nativeapi.interfaces;

/**
 * Callback of a remote render: the first picture of the stream has been drawn.
 */
public interface VideoRenderNotify {
    /**
     * renderId tells apart several renders of the same user.
     */
    void onVideoRenderNotify(long userId, long renderId);
}
