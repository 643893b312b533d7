/*
 * Turns screen and preview sizes into pixel layout params. getSmallVideoBlockByOrientation derives
 * the block size from the screen's short side, and computeVideoViewLayoutParams wraps it, or
 * match-parent, in LinearLayout params. adjustCameraSize orients the preview size, which
 * computeSurfaceViewParam then scales and centres inside the measured container. There is no
 * state; every value is computed per call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.manager.model.VideoInfo;

/**
 * 视频窗口尺寸计算：视频条里小视频块的大小、视频视图与本地预览 SurfaceView 的布局参数。
 * 小视频块为 4:3，竖屏时视频条横排在屏幕下方，横屏时竖排在屏幕一侧，屏幕短边放下三块。
 */
public class VideoHelper {

    /**
     * 视频条的内边距(px)
     */
    public static final int VIDEO_INTERVAL_LEFT = 2;
    /**
     * Top and bottom are subtracted in landscape, left and right in portrait.
     */
    public static final int VIDEO_INTERVAL_TOP = 2;
    public static final int VIDEO_INTERVAL_RIGHT = 2;
    public static final int VIDEO_INTERVAL_BOTTOM = 2;

    /**
     * 显示模式：按比例完整显示在容器内(大视频、全屏)
     */
    private static final int DISPLAY_MODE_FIT = 3;

    /**
     * The number of blocks placed along the short side.
     */
    private static final int SMALL_VIDEO_COUNT = 3;

    private VideoHelper() {
    }

    /**
     * 小视频块的宽高
     *
     * @param isPortrait 竖屏(视频条横排)还是横屏(视频条竖排)
     * @return {宽, 高}
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The short side is used whatever way the device is held right now, so the result depends
        // only on isPortrait.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int width;
        int height;
        if (isPortrait) {
            // 横排：屏幕宽度放三块
            width = (shortSide - VIDEO_INTERVAL_LEFT - VIDEO_INTERVAL_RIGHT) / SMALL_VIDEO_COUNT;
            // Integer math rounds down twice, e.g. a short side of 1080 gives width (1080-4)/3 =
            // 358 and height 358*3/4 = 268.
            height = width * 3 / 4;
        } else {
            // 竖排：屏幕高度放三块
            height = (shortSide - VIDEO_INTERVAL_TOP - VIDEO_INTERVAL_BOTTOM) / SMALL_VIDEO_COUNT;
            // e.g. a short side of 1080 gives height 358 and width 358*4/3 = 477.
            width = height * 4 / 3;
        }
        return new int[]{width, height};
    }

    /**
     * 视频视图的布局参数
     *
     * @param isSmall true 为视频条中的小视频块，否则铺满父视图
     */
    public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait, boolean isSmall) {
        if (!isSmall) {
            // Non-small views fill the parent; these are LinearLayout params, meant for a
            // LinearLayout parent.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int[] block = getSmallVideoBlockByOrientation(context, isPortrait);
        return new LinearLayout.LayoutParams(block[0], block[1]);
    }

    /**
     * 本地预览的画面尺寸：相机预览尺寸是横向的，竖屏时宽高对调
     *
     * @return {宽, 高}；没有预览尺寸时为 null
     */
    public static int[] adjustCameraSize(Context context, VideoInfo videoInfo, Camera.Size previewSize) {
        if (previewSize == null) {
            return null;
        }
        // Any orientation other than landscape, including undefined, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        if (portrait) {
            // e.g. a 640x480 preview becomes {480, 640} in portrait.
            return new int[]{previewSize.height, previewSize.width};
        }
        return new int[]{previewSize.width, previewSize.height};
    }

    /**
     * SurfaceView 在视频视图(FrameLayout)中的布局参数。
     * 远端视频(videoSize 为 null)铺满，由渲染器按显示模式缩放；本地预览按画面比例居中：
     * 模式 3 完整显示(留边)，其他模式铺满裁剪。
     *
     * @param videoSize   画面宽高，见 adjustCameraSize
     * @param displayMode 显示模式，2 或 3
     * @param container   视频视图
     */
    public static ViewGroup.LayoutParams computeSurfaceViewParam(int[] videoSize, int displayMode, View container) {
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        // An unknown picture size, or a container not yet laid out (width or height still 0),
        // falls back to filling the container.
        if (videoSize == null || videoSize[0] <= 0 || videoSize[1] <= 0
                || containerWidth <= 0 || containerHeight <= 0) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        float scaleX = (float) containerWidth / videoSize[0];
        float scaleY = (float) containerHeight / videoSize[1];
        // Mode 3 takes the smaller scale so the whole picture fits; any other mode takes the
        // larger, so the picture covers the container and overflows one axis.
        float scale = displayMode == DISPLAY_MODE_FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        int width = Math.round(videoSize[0] * scale);
        int height = Math.round(videoSize[1] * scale);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The margins centre the view. For example, with a 1080x1920 container and a 480x640
        // picture, scaleX is 2.25 and scaleY 3.0. Mode 3 gives 1080x1440 with top margin 240.
        // Other modes give 1440x1920 with left margin -180, cropping the sides.
        params.leftMargin = (containerWidth - width) / 2;
        params.topMargin = (containerHeight - height) / 2;
        // Right and bottom take the remainder, so an odd difference still adds up, e.g. a
        // difference of 5 splits as 2 and 3.
        params.rightMargin = containerWidth - width - params.leftMargin;
        params.bottomMargin = containerHeight - height - params.topMargin;
        return params;
    }
}
