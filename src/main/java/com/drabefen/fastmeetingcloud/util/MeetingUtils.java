/*
 * Meeting-time checks backed by the application context. One decides whether to open the camera on
 * entry, from the camera count and the granted permission. The other is a once-only flag for the
 * mark guide, kept in preferences through ShareUtil.
 */
package com.drabefen.fastmeetingcloud.util;

import android.Manifest;
import android.hardware.Camera;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ShareUtil;

/**
 * 会议中的小工具：进会是否打开摄像头、标注引导是否已显示过。
 */
public class MeetingUtils {

    /**
     * Preference key of the flag; when it is absent it reads as false, so the guide shows until
     * setMarkGuideHaveShow runs.
     */
    private static final String MARK_GUIDE_HAVE_SHOW = "mark_guide_have_show";

    private MeetingUtils() {
    }

    /**
     * 设备有摄像头且已授予相机权限时，进会打开摄像头(退会时关闭)
     */
    public static boolean isNeedOpenCamera() {
        // Short-circuits: with no camera, the permission is not checked.
        return Camera.getNumberOfCameras() > 0
                && PermissionUtils.checkPermissions(HstApplication.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * 标注界面的引导只显示一次
     */
    public static boolean shouldShowMarkGuide() {
        return !ShareUtil.getBoolean(HstApplication.getContext(), MARK_GUIDE_HAVE_SHOW, false);
    }

    public static void setMarkGuideHaveShow() {
        ShareUtil.setShare(HstApplication.getContext(), MARK_GUIDE_HAVE_SHOW, true);
    }
}
