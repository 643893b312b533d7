/*
 * Passes each SurfaceHolder event of a VideoScreenView's surface to that view: creation to
 * dealSurfaceCreate and destruction to dealSurfaceDestroy. A size change acts only for a local
 * user whose camera is disabled, and shows the disabled-camera image after a delay.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.SurfaceHolder;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoScreenView videoScreenView;

    VideoSurfaceCallback(VideoScreenView videoScreenView) {
        this.videoScreenView = videoScreenView;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(VideoScreenView.TAG, "surfaceCreated");
        videoScreenView.dealSurfaceCreate(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(VideoScreenView.TAG, "surfaceChanged, width = " + width + ", height = " + height);
        Logger.info(VideoScreenView.TAG, "surfaceChanged, isLocalVideo = " + videoScreenView.isLocalVideo() + ", checkLocalVideoDisable = "
            + videoScreenView.checkLocalVideoDisable());

        // 本地相机被禁用时，延迟显示禁用画面
        if (videoScreenView.isLocalVideo() && videoScreenView.checkLocalVideoDisable()) {
            // Runs 100 ms later on the main thread and reads surfaceView at that time. Unlike
            // dealSurfaceCreate, it shows the disabled image whether or not the view is hidden.
            HandlerUtils.postDelayedToMain(() -> {
                videoScreenView.setSurfaceViewParams(true);
                videoScreenView.infoTextView.setVisibility(View.VISIBLE);
                videoScreenView.backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
                videoScreenView.backgroundImageView.setVisibility(View.VISIBLE);
                videoScreenView.surfaceView.setZOrderMediaOverlay(false);
            }, 100);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(VideoScreenView.TAG, "surfaceDestroyed");
        videoScreenView.dealSurfaceDestroy();
    }
}
