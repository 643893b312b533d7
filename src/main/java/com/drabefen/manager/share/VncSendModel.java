package com.drabefen.manager.share;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ScreenDeskUtil;

/**
 * Singleton state of the local user's own screen share; while it runs the camera sends a still
 * picture instead of camera frames.
 */
public class VncSendModel {

    private static VncSendModel instance;

    private volatile boolean vnc;
    private MediaProjection projection;
    private long userId;

    private VncSendModel() {
    }

    public static synchronized VncSendModel getInstance() {
        if (instance == null) {
            instance = new VncSendModel();
        }
        return instance;
    }

    /** True while the local screen is shared. */
    public boolean isVnc() {
        return vnc;
    }

    /**
     * Starts sharing the local screen with the capture the user allowed (the result of the
     * system's screen capture prompt): the share is listed and shown, and the room is told.
     *
     * @return false when the user did not allow the capture
     */
    public synchronized boolean start(Context context, int resultCode, Intent data) {
        BaseUser local = UserModel.getInstance().getLocalUser();
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The projection is only requested when no share runs and a local user exists, so a
        // running projection is never replaced.
        if (vnc || local == null || (projection = manager.getMediaProjection(resultCode, data)) == null) {
            return false;
        }
        vnc = true;
        userId = local.getUserID();
        ShareBeanManager.add(new VncShareBean(userId, local.getNickName(), false));
        // The share id is the user id, so the new share is shown at once.
        ShareBeanManager.setShowById(userId);
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());
        // 1 tells the room the share started; stop sends 0.
        VncRecvModel.getInstance().userVncState(userId, (byte) 1);
        return true;
    }

    /** Stops the local screen share, if it runs. */
    public synchronized void stop() {
        if (!vnc) {
            return;
        }
        // Cleared first, so a start after this sees no share running.
        vnc = false;
        projection.stop();
        projection = null;
        ScreenDeskUtil.isBackDesk = false;
        ShareBeanManager.remove(userId);
        // The same call as in start, now made with vnc false.
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());
        VncRecvModel.getInstance().userVncState(userId, (byte) 0);
    }
}
