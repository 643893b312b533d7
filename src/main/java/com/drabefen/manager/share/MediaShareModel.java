package com.drabefen.manager.share;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.HandlerUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton keeping the users' media shares in the share list; listeners are told of every
 * change on the main thread.
 */
public class MediaShareModel {

    private static MediaShareModel instance;

    /**
     * Copy-on-write, so the loop posted to the main thread can run while listeners are added or
     * removed on other threads.
     */
    private final List<MediaStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param shareId    the share id, 0 when the user stopped sharing
     * @param streamType 0 for an audio stream
     */
    public interface MediaStateChangeListener {
        void mediaShareStateChange(BaseUser baseUser, byte shareId, byte streamType);
    }

    private MediaShareModel() {
    }

    public static synchronized MediaShareModel getInstance() {
        if (instance == null) {
            instance = new MediaShareModel();
        }
        return instance;
    }

    public void addMediaStateChangeListener(MediaStateChangeListener listener) {
        // Null is ignored and a listener already present is not added twice, so each change
        // reaches it once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Shows the first media share in the data window. */
    public void setMediaShareShowing() {
        List<BaseShareBean> shares = ShareBeanManager.getByType(
                com.drabefen.nativeapi.adaptor.RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        // With no media share listed, the shown share stays as it was.
        if (!shares.isEmpty()) {
            ShareBeanManager.setShowById(shares.get(0).getId());
        }
    }

    /**
     * A user started (shareId != 0) or stopped (shareId 0) sharing media.
     */
    public void updateMediaShareState(BaseUser user, byte shareId, byte streamType) {
        if (user == null) {
            return;
        }
        if (shareId == 0) {
            ShareBeanManager.remove(user.getUserID());
        } else {
            ShareBeanManager.add(new MediaShareBean(user.getUserID(), user.getNickName()));
        }
        // The share list is updated on the caller's thread before this runs, so listeners already
        // see the new state.
        HandlerUtils.postToMain(() -> {
            for (MediaStateChangeListener listener : listeners) {
                listener.mediaShareStateChange(user, shareId, streamType);
            }
        });
    }
}
