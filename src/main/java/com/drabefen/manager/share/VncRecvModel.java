package com.drabefen.manager.share;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.interfaces.VncViewMP;

/**
 * Singleton for screen shares received from other users: it keeps the received share in the
 * share list and tells its listener when a user's screen share starts or stops.
 */
public class VncRecvModel {

    private static final String TAG = "VncRecvModel";
    private static VncRecvModel instance;

    private VNCStateChangeListener vncStateChangeListener;
    /**
     * The user whose screen is received, or 0 when none; a start from another user replaces it.
     */
    private long recvUserId = 0;

    public interface VNCStateChangeListener {
        /** A user's screen share state changed. */
        void vncStateChange(BaseUser baseUser);

        /** The received screen picture changed. */
        void vncViewMPNotify();
    }

    private VncRecvModel() {
    }

    public static synchronized VncRecvModel getInstance() {
        if (instance == null) {
            instance = new VncRecvModel();
        }
        return instance;
    }

    public void setVncStateChangeListener(VNCStateChangeListener listener) {
        this.vncStateChangeListener = listener;
    }

    /** Shows the received screen share in the data window. */
    public void setShareScreenIsShowing() {
        VncShareBean bean = ShareBeanManager.getVncRecvBean();
        if (bean != null) {
            ShareBeanManager.setShowById(bean.getId());
        }
    }

    /** True while a screen share is received. */
    public boolean isStartShareScreen() {
        return recvUserId != 0;
    }

    /** Stops receiving the screen share locally. */
    public void stopRecvVirtualUserVnc() {
        if (recvUserId == 0) {
            return;
        }
        Logger.info(TAG, "stop receiving screen of " + recvUserId);
        // The view is detached before the share leaves the list.
        VncViewMP.getInstance().setView(null);
        ShareBeanManager.remove(recvUserId);
        recvUserId = 0;
        // The listener gets null here, not a user.
        notifyListener(null);
    }

    /**
     * Sets a user's screen share state in the room (0 stops the share).
     */
    public void userVncState(long userId, byte state) {
        // Without room conference state the request is dropped silently.
        if (MeetingModel.getInstance().getMeetingRoomConfState() != null) {
            MeetingModel.getInstance().getMeetingRoomConfState().userVNCState(userId, state);
        }
    }

    /** A user started sharing the screen: it is received and listed. */
    public void onUserVncStart(BaseUser user) {
        // The local user's own share is listed by VncSendModel, marked as not received.
        if (user.isLocalUser()) {
            return;
        }
        recvUserId = user.getUserID();
        ShareBeanManager.add(new VncShareBean(user.getUserID(), user.getNickName(), true));
        notifyListener(user);
    }

    /** A user stopped sharing the screen. */
    public void onUserVncStop(BaseUser user) {
        // The share is removed whoever sent it, but recvUserId is only cleared for this user, so a
        // stop from another user keeps the current reception.
        ShareBeanManager.remove(user.getUserID());
        if (recvUserId == user.getUserID()) {
            recvUserId = 0;
        }
        notifyListener(user);
    }

    private void notifyListener(BaseUser user) {
        // The listener is read when the task runs on the main thread, so a listener set in between
        // gets the call.
        HandlerUtils.postToMain(() -> {
            if (vncStateChangeListener != null) {
                vncStateChangeListener.vncStateChange(user);
            }
        });
    }
}
