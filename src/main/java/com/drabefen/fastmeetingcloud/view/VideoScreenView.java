/*
 * Shows one participant's video inside a FrameLayout, with a SurfaceView for frames, a name label,
 * a placeholder or disabled-camera image, and a loading image with a spinner.
 * attachVideoInfoAndOpenVideo creates a new surface. For a remote user it also registers a render
 * with VideoRenderManager and starts media reception through MultiAvmp, and
 * detachVideoInfoAndCloseVideo stops both and removes the children. Surface lifecycle events
 * arrive through VideoSurfaceCallback in dealSurfaceCreate and dealSurfaceDestroy. These give the
 * local camera its holder, or rebind and pause or resume the remote render. Hidden or paused video
 * is not removed; its surface is shrunk to 1×1, and videoScreenState limits native pause and
 * resume calls to real state changes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频信息控制view
 */
public class VideoScreenView extends FrameLayout {

    /**
     * VideoSurfaceCallback uses this tag for its log lines.
     */
    public static final String TAG = "VideoScreenView";

    /**
     * A new surface replaces this on every attach, and detach leaves the removed view here. The
     * field is package-private because VideoSurfaceCallback changes its size and z-order directly.
     */
    SurfaceView surfaceView;
    TextView infoTextView;
    /**
     * Covers the view while no frames show; its drawable switches between the small or big
     * placeholder and the disabled-camera image.
     */
    ImageView backgroundImageView;
    public Context context;
    private ImageView loadingImageView;
    private ProgressBar progressBar;

    /**
     * True while waiting for the first rendered frame. notifyLoadingFinishByUserID acts only while
     * it is set, and pausing clears it so a late notification changes nothing.
     */
    private boolean isVideoLoading = true;
    private boolean isVideoInScrollView = false;
    /**
     * Set from outside through setHideFlag, read on surface creation and in updateVideoZOrder, and
     * reset to false on detach.
     */
    private boolean isHide = false;

    private VideoInfo videoInfo;
    private RenderNotify renderNotify;
    /**
     * Render handle from addRemoteRender, used for every later render call and to filter render
     * notifications. A value above 0 is taken as a live render, and detach does not reset it.
     */
    private long finalRenderId;
    /**
     * While false and the view sits in the scroll strip, setSurfaceViewParams keeps the surface at
     * 1×1 instead of full size.
     */
    private boolean isRestVideoParamNow = true;
    private Handler myHandler;

    /**
     * STATE_NONE means nothing is attached, and pause or play requests are then ignored. START and
     * PAUSE record whether remote media is flowing, so native pause or resume is sent only on a
     * real transition.
     */
    private enum VideoState {
        STATE_NONE, STATE_START, STATE_PAUSE
    }

    private VideoState videoScreenState = VideoState.STATE_NONE;

    /**
     * One callback instance serves every surface this view creates, since each attach builds a new
     * SurfaceView.
     */
    SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);

    /**
     * A single tap is confirmed only after the double-tap timeout, so a double tap never also
     * triggers the single-tap action.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }
    });

    public VideoScreenView(Context context) {
        this(context, null);
    }

    /**
     * The view starts with only the background image attached; the label, loading image and
     * spinner are added during attach.
     */
    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenView();
        // No SurfaceView child exists yet, so this only sets the view's own visibility.
        setVideoViewVisibility(VISIBLE);
    }

    /**
     * Builds the children once. The loading image reuses the background's match-parent params so
     * it covers the whole view.
     */
    private void initScreenView() {
        initInfoTextView();
        setBackgroundColor(getResources().getColor(R.color.black));
        backgroundImageView = new ImageView(context);
        backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundImageView.setLayoutParams(rlp);
        backgroundImageView.setVisibility(VISIBLE);
        addView(backgroundImageView);
        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        loadingImageView = new ImageView(context);
        loadingImageView.setBackgroundResource(R.drawable.hst_video_loading);
        loadingImageView.setLayoutParams(rlp);
        isVideoLoading = true;

        // RenderNotify reaches this view only through setVideoScreenView, which bindRemoteRender
        // sets and closeRemoteNormal clears.
        renderNotify = new RenderNotify();
    }

    /**
     * The label sits at the top left with a 2dp margin and 8dp horizontal padding, is ellipsized
     * in the middle, and starts GONE until a user is attached.
     */
    private void initInfoTextView() {
        infoTextView = new TextView(context);
        int padding = DensityUtil.dp2pxOver(context, 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.setMargins(padding, padding, 0, 0);
        infoTextView.setLayoutParams(params);
        int horizontalPadding = DensityUtil.dp2pxOver(context, 8);
        infoTextView.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        infoTextView.setTextSize(12);
        infoTextView.setBackgroundResource(R.drawable.hst_username_bg);
        infoTextView.setTextColor(context.getResources().getColor(R.color.textColorWhite));
        infoTextView.setSingleLine(true);
        infoTextView.setVisibility(GONE);
        infoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * The surface must exist before bindRemoteRender passes it to the render manager. The state
     * must be START before pauseOrPlayVideo, which ignores STATE_NONE. When video is not received,
     * the immediate pause(true, true) moves a remote view to PAUSE, stops reception and leaves the
     * surface at 1×1 behind the placeholder.
     */
    public void attachVideoInfoAndOpenVideo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        Logger.info(TAG, "attachVideo");

        this.videoInfo = videoInfo;
        createSurfaceView();
        // Local frames come from the camera through the holder given in dealSurfaceCreate, so the
        // local user gets no render and no loading indicator.
        if (!this.videoInfo.isLocalUser()) {
            bindRemoteRender();
            setLoadingImageViewOnOpen();
        }

        videoScreenState = VideoState.STATE_START;
        setVideoUserInfo(videoInfo);
        // The placeholder is hidden even before the first remote frame, because the loading image
        // covers the view until then.
        backgroundImageView.setVisibility(INVISIBLE);

        if (!videoInfo.isReceiveVideo()) {
            pauseOrPlayVideo(true, true);
        }
    }

    /**
     * Must follow an attach, since surfaceView is used here without a null check.
     */
    public void detachVideoInfoAndCloseVideo() {
        Logger.debug(TAG, "nickName = " + infoTextView.getText()
            .toString() + "detachVideoInfo And Close");

        // Runs while videoInfo is still set, because closeRemoteNormal reads the user and media
        // ids from it.
        closeRemoteNormal();

        surfaceView.setVisibility(GONE);
        infoTextView.setVisibility(VideoScreenView.GONE);
        removeView(infoTextView);
        removeView(surfaceView);
        backgroundImageView.setVisibility(VISIBLE);
        removeView(loadingImageView);
        removeView(progressBar);
        removeView(infoTextView);

        // Returning to NONE makes later pause or play requests no-ops until the next attach.
        this.videoScreenState = VideoState.STATE_NONE;
        this.videoInfo = null;
        isHide = false;
    }

    /**
     * The surface is created with the application context and starts at 1×1; layout, resume or
     * setLayoutParams size it later. The big view keeps media overlay off, and smaller views turn
     * it on so they draw above the big surface.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(HstApplication.getContext());
        setSurfaceViewParams(true);
        infoTextView.setLayoutParams(getTextViewParams());
        surfaceView.setVisibility(VISIBLE);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(surfaceCallback);
        // Depends on videoInfo, which attach sets before this call.
        if (isBigVideoView()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        addView(surfaceView);
    }

    /**
     * Every layout pass may re-size the big or fullscreen surface, but while reception is off the
     * surface stays at 1×1.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isReceiveVideoDisable()) {
            return;
        }

        resetBigSurfaceViewParamsIfNeed();
    }

    /**
     * Always consumes the event so the detector sees the whole gesture, including the second tap
     * of a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Requests the opposite of the current fullscreen flag through VideoModel and does not resize
     * this view itself.
     */
    private void onDoubleClick() {
        if (videoInfo != null) {
            if (!isReceiveVideoDisable()) {
                Logger.debug(TAG, "double click videoScreenView ready to set full screen = " + !videoInfo.isFullScreen());
                VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, !videoInfo.isFullScreen());
            }
        }
    }

    /**
     * Checks run in order. With video off it shows the toolbar unless in the strip, and in
     * fullscreen it does nothing. In the main area it shows the toolbar, and in the strip it may
     * swap with the first video.
     */
    private void onSingleClick() {
        if (isReceiveVideoDisable()) {
            if (!isVideoInScrollView()) {
                Logger.debug(TAG, "click videoScreenView ready to show toolbar and video disable");
                EventBus.getDefault()
                    .post(new BaseDto(217));
            }
            return;
        }

        if (videoInfo != null && videoInfo.isFullScreen()) {
            return;
        }

        if (!isVideoInScrollView()) {
            Logger.debug(TAG, "click videoScreenView ready to show toolbar");
            EventBus.getDefault()
                .post(new BaseDto(217));
        } else if (couldSwitchToBigVideo()) {
            // The swap is requested only for received or local video.
            if (videoInfo.isReceiveVideo() || videoInfo.isLocalUser()) {
                VideoModel.getInstance().broadcastSwitchWithFirstVideo(videoInfo);
            }
        }
    }

    /**
     * Position 0 is already the first slot, so a view there has nothing to swap with.
     */
    private boolean couldSwitchToBigVideo() {
        return (videoInfo != null) && MeetingModel.getInstance()
            .isInVideoLayout() && (videoInfo.getPosition() != 0);
    }

    /**
     * The link in renderNotify is set before registering, so a first-frame callback can already
     * find this view. The returned render id is then used both to set the window and to start
     * reception.
     */
    private void bindRemoteRender() {
        renderNotify.setVideoScreenView(this);
        finalRenderId = VideoRenderManager.getInstance()
            .addRemoteRender(videoInfo.getUserId(), videoInfo
                .getMediaId(), surfaceView, renderNotify);
        VideoRenderManager.getInstance()
            .setRemoteRenderWnd(finalRenderId, surfaceView, renderNotify);

        onOpenRemoteVideo();
    }

    public void onOpenRemoteVideo() {
        // Uses the same user id, media id and type value 2 as the pause and stop calls, and passes
        // the render id so received frames reach this render.
        MultiAvmp.getInstance().startRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo
            .getMediaId(), finalRenderId);
    }

    /**
     * Runs only for remote users right after the surface is added, so the loading image and
     * spinner stack above the surface until the first frame or a pause hides them.
     */
    private void setLoadingImageViewOnOpen() {
        addView(loadingImageView);
        addView(progressBar);
        loadingImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        surfaceView.setVisibility(VISIBLE);
        infoTextView.setVisibility(VISIBLE);
        isVideoLoading = true;
    }

    /**
     * Local video holds no render or reception here. Clearing the link in renderNotify keeps late
     * render callbacks from touching this view.
     */
    private void closeRemoteNormal() {
        if (videoInfo != null && !videoInfo.isLocalUser()) {
            MultiAvmp.getInstance().stopRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId());
            VideoRenderManager.getInstance().removeRemoteRender(finalRenderId);

            renderNotify.setVideoScreenView(null);
        }

    }

    /**
     * A missing user gives an empty nickname, leaving only the channel suffix. The label is
     * re-added last so it lies above the surface and loading views.
     */
    @SuppressLint("SetTextI18n")
    private void setVideoUserInfo(VideoInfo videoInfo) {
        String nickName = "";
        if (null != videoInfo.getVideoUser()) {
            nickName = videoInfo.getVideoUser().getNickName();
        }
        infoTextView.setText(nickName + infoTextViewSuffix());
        infoTextView.setVisibility(VISIBLE);

        if (infoTextView.getParent() != null) {
            removeView(infoTextView);
        }
        addView(infoTextView);
    }

    @SuppressLint("SetTextI18n")
    public void updateUserName(String nickName) {
        // Keeps the channel suffix from the attached video, so the label format matches
        // setVideoUserInfo.
        infoTextView.setText(nickName + infoTextViewSuffix());
    }

    /**
     * The zero-based media id is shown one-based. For example, a user with 3 channels and media id
     * 1 gets " 2", while a user with one channel gets "".
     */
    private String infoTextViewSuffix() {
        String suffix = "";
        if (videoInfo != null && videoInfo.getVideoUser() != null) {
            // 用户只有一路视频时，不显示视频通道号
            int channelSize = videoInfo.getVideoUser().getVideoChannelList()
                .size();
            if (channelSize > 1) {
                suffix = " " + (videoInfo.getMediaId() + 1);
            }
        }
        return suffix;
    }
    
    /**
     * Applies only to remote surfaces; it is called with TRANSPARENT once the first frame arrives.
     */
    public void setRemoteVideoBackground(int color) {
        if (!isLocalVideo() && surfaceView != null) {
            surfaceView.setBackgroundColor(color);
        }
    }

    /**
     * Notifications for another user or an old render id are ignored. Once loading is cleared,
     * repeated notifications do nothing.
     */
    public void notifyLoadingFinishByUserID(long userID, long videoRenderID) {
        if (isVideoLoading && videoInfo != null) {
            if (userID != videoInfo.getUserId()) {
                return;
            }
            if (videoRenderID != finalRenderId) {
                return;
            }

            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            setRemoteVideoBackground(Color.TRANSPARENT);
        }
    }

    /**
     * Hiding or disabled reception collapses the surface to 1×1. Otherwise new params are set only
     * when width or height differ, so an unchanged size does not reset the surface's params.
     */
    public void hideOrShowVideo(boolean hide) {
        if (surfaceView == null) {
            return;
        }
        if (hide || isReceiveVideoDisable()) {
            setSurfaceViewParams(true);
            return;
        }

        ViewGroup.LayoutParams params = computeSurfaceViewParams();

        ViewGroup.LayoutParams oldLp = surfaceView.getLayoutParams();
        if (params.height != oldLp.height || params.width != oldLp.width) {
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * When isSmallData is true, the surface stays at 1×1 and a pause also hides the name label.
     */
    public void pauseOrPlayVideo(boolean pause, boolean isSmallData) {
        if (videoInfo == null) {
            return;
        }

        if (isLocalVideo()) {
            switchLocalVideo(pause, isSmallData);
        } else {
            switchRemoteVideo(pause, isSmallData);
        }
    }

    /**
     * Local video has no native pause; only the view state changes. A resume request is ignored
     * while reception is off.
     */
    private void switchLocalVideo(boolean pause, boolean isSmallData) {
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        } else if (pause || videoInfo.isReceiveVideo()) {
            Logger.debug(TAG, "localUser nickName = " + infoTextView.getText()
                .toString() + " pause = " + pause);

            setViewStateWithPause(pause, isSmallData);

            backgroundImageView.setVisibility(videoInfo.isReceiveVideo() ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * For example, from START a pause(true) pauses native media and moves to PAUSE. A second pause
     * only refreshes the views, and a resume while in START changes nothing beyond the background.
     */
    private void switchRemoteVideo(boolean pause, boolean isSmallData) {
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        } else if (pause || videoInfo.isReceiveVideo()) {
            boolean changePauseState = false;

            if (pause) {
                changePauseState = (videoScreenState == VideoState.STATE_START);
            } else {
                changePauseState = (videoScreenState == VideoState.STATE_PAUSE);
            }

            if (changePauseState) {
                controlRemoteVideoByPauseState(pause);
                setViewStateWithPause(pause, isSmallData);
            } else if (pause) {
                setViewStateWithPause(true, isSmallData);
            }

            backgroundImageView.setVisibility(videoInfo.isReceiveVideo() ? INVISIBLE : VISIBLE);
            // Without reception only the placeholder remains visible; the label, loading image and
            // spinner are hidden.
            if (!videoInfo.isReceiveVideo()) {
                infoTextView.setVisibility(INVISIBLE);
                loadingImageView.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * Hidden or no-video surfaces stay off the media overlay layer. Only a fullscreen surface goes
     * on it, and all others stay off.
     */
    public void updateVideoZOrder() {
        if (surfaceView == null) {
            return;
        }

        if (isHide || isReceiveVideoDisable()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            if (isFullVideoView()) {
                surfaceView.setZOrderMediaOverlay(true);
            } else {
                surfaceView.setZOrderMediaOverlay(false);
            }
        }
    }


    /**
     * Reception is paused or resumed first, then the display mode is refreshed (3 for big or
     * fullscreen, 2 otherwise), then the render is paused or resumed.
     */
    private void controlRemoteVideoByPauseState(boolean pause) {
        pauseRecvMedia(pause);
        setRemoteVideoDisplayMode(getDisplayMode());

        pauseRemoteRender(pause);

        Logger.info(TAG, "nickName = " + infoTextView.getText()
            .toString() + " pause = " + pause);
    }

    private void setViewStateWithPause(boolean pause, boolean isSmallData) {
        setVideoScreenState(pause);

        setViewsVisibleState(pause, isSmallData);

        setSurfaceViewParams(isSmallData);
    }

    /**
     * Resuming sets isVideoLoading again, so the loading image shows until the next first-frame
     * notification.
     */
    private void setViewsVisibleState(boolean pause, boolean isSmallData) {
        if (pause) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            infoTextView.setVisibility(isSmallData ? INVISIBLE : VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            isVideoLoading = true;
            loadingImageView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            infoTextView.setVisibility(VISIBLE);
            infoTextView.setLayoutParams(getTextViewParams());
        }
    }

    private void setVideoScreenState(boolean pause) {
        this.videoScreenState = pause ? VideoState.STATE_PAUSE : VideoState.STATE_START;
    }

    /**
     * Package-private for VideoSurfaceCallback. It is true only for the local user while
     * VideoModel reports the camera disabled.
     */
    final boolean checkLocalVideoDisable() {
        return videoInfo != null && videoInfo.isLocalUser() && VideoModel.getInstance().isDisableCamera();
    }

    /**
     * Leaving the strip restores immediate surface sizing; entering it leaves the flag as it was.
     */
    public void setVideoInScrollView(boolean isVideoInScrollView) {
        this.isVideoInScrollView = isVideoInScrollView;

        if (!this.isVideoInScrollView) {
            isRestVideoParamNow = true;
        }
    }

    public boolean isBigVideoView() {
        return videoInfo != null && videoInfo.getPosition() == 0 && !isVideoInScrollView;
    }

    public boolean isFullVideoView() {
        return videoInfo != null && videoInfo.isFullScreen();
    }

    public boolean isVideoInScrollView() {
        return isVideoInScrollView;
    }

    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * True only before the first attach, since detach keeps the old surface reference.
     */
    public boolean isEmptySurfaceView() {
        return surfaceView == null;
    }

    /**
     * State is left unchanged. The remote render is paused only if a render id exists, while the
     * local camera loses its holder. Loading is marked again so the next first-frame notification
     * after re-creation clears the indicators.
     */
    final void dealSurfaceDestroy() {
        if (!isLocalVideo()) {
            if (videoInfo != null && finalRenderId > 0) {
                pauseRemoteRender(true);
                setRemoteVideoDisplayMode(getDisplayMode());
            }
        } else {
            final CameraDeviceController controller = CameraDeviceController.getInstance();
            controller.setSurfaceViewHolder(null);
        }

        if (infoTextView != null) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText()
                .toString() + " " + "surfaceDestroy " + "paused");
        }

        backgroundImageView.setVisibility(VISIBLE);

        loadingImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        isVideoLoading = true;
    }

    /**
     * Also runs when a surface is recreated after a destroy. The remote render is rebound to the
     * new surface and resumed, then paused again below if video must stay off.
     */
    final void dealSurfaceCreate(SurfaceHolder holder) {
        if (videoInfo == null) {
            // detachVideoInfoAndCloseVideo 执行后可能会触发surfaceCreated
            return;
        }

        if (infoTextView != null) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText()
                .toString() + " " + "SurfaceCreate");
        }

        if (videoInfo.isReceiveVideo()) {
            backgroundImageView.setVisibility(INVISIBLE);
        }

        if (isLocalVideo()) {
            CameraDeviceController.getInstance().setSurfaceViewHolder(holder);
        } else {
            setRemoteRenderWnd();
            int modeCamera = getDisplayMode();
            Logger.warn(TAG, "dealSurfaceCreate getDisplayMode :" + (videoInfo.getVideoUser() == null
                ? null : videoInfo.getVideoUser().getNickName()) + ", mode = " + modeCamera);
            setRemoteVideoDisplayMode(modeCamera);
            pauseRemoteRender(false);
        }

        // 未接收视频、被隐藏或本地相机被禁用时，保持暂停状态
        boolean isNeedSetVideoViewParmas = !videoInfo.isReceiveVideo() || isHide || checkLocalVideoDisable();
        if (isNeedSetVideoViewParmas) {
            if (!isLocalVideo()) {
                controlRemoteVideoByPauseState(true);
            }
            // PAUSE is forced regardless of the earlier state, so a later resume passes
            // switchRemoteVideo's transition check.
            setViewsVisibleState(true, true);
            setVideoScreenState(true);

            // Only a hidden view collapses its surface here; a view that is not receiving keeps
            // its current params.
            if (isHide) {
                setSurfaceViewParams(true);
                // 本地相机被禁用时显示禁用画面
                if (checkLocalVideoDisable()) {
                    backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
                    backgroundImageView.setVisibility(VISIBLE);
                    surfaceView.setZOrderMediaOverlay(false);
                }
            }
        } else if (videoScreenState == VideoState.STATE_PAUSE && !isLocalVideo()) {
            // The surface came back while paused, so the resume above is undone to match PAUSE.
            controlRemoteVideoByPauseState(true);
        }
    }

    /**
     * Needs an attached videoInfo, since its ids are read without a null check.
     */
    private void pauseRecvMedia(boolean pause) {
        MultiAvmp.getInstance().pauseRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId(), pause);
    }

    private void pauseRemoteRender(boolean pause) {
        if (videoInfo != null) {
            VideoRenderManager.getInstance().pauseRender(finalRenderId, pause);
        }

    }

    /**
     * Skipped while no render exists (id not above 0) or no surface has been created.
     */
    private void setRemoteVideoDisplayMode(int modeCamera) {
        if (videoInfo != null && surfaceView != null && finalRenderId > 0) {
            VideoRenderManager.getInstance().setRemoteRenderDisplayMode(finalRenderId, modeCamera);
        }

    }

    /**
     * Hands the current surface and notifier to the existing render id.
     */
    public void setRemoteRenderWnd() {
        VideoRenderManager.getInstance().setRemoteRenderWnd(finalRenderId, surfaceView, renderNotify);
    }


    /**
     * Remote video passes a null camera size, so VideoHelper sizes it from the display mode and
     * this view alone.
     */
    private ViewGroup.LayoutParams computeSurfaceViewParams() {
        // 本地视频按相机预览尺寸计算
        return VideoHelper.computeSurfaceViewParam(isLocalVideo()
            ? VideoHelper.adjustCameraSize(getContext(), videoInfo,
                CameraDeviceController.getInstance().getCameraPreviewSize()) : null, getDisplayMode(), this);
    }

    /**
     * Gives 3 for a big or fullscreen view and 2 otherwise; the same value goes to VideoHelper and
     * the render manager.
     */
    private int getDisplayMode() {
        return (isBigVideoView() || isFullVideoView()) ? 3 : 2;
    }

    /**
     * Changes and returns the label's own params, keeping its gravity and margins and forcing only
     * wrap-content size.
     */
    private ViewGroup.LayoutParams getTextViewParams() {
        ViewGroup.LayoutParams layoutParams = infoTextView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * In the strip, a width of 300 gives a 60×60 spinner; MATCH_PARENT or WRAP_CONTENT there gives
     * 0×0. In the main area, a portrait screen 1080 wide gives 216×216.
     */
    private ViewGroup.LayoutParams getProgressBarParams(ViewGroup.LayoutParams params) {
        FrameLayout.LayoutParams progressParams;

        if (isVideoInScrollView) {
            // 在滚动条中 视频状态下，图标为视图宽度的1/5
            progressParams = new FrameLayout.LayoutParams(params.width / 5, params.width / 5);
        } else {
            // 全屏
            int side;
            // Takes the width in portrait and the height in landscape.
            if (ScreenUtils.isPortrait(context)) {
                side = ScreenUtils.getScreenWidthWithCheckOrientation(context);
            } else {
                side = ScreenUtils.getScreenHeightWithCheckOrientation(context);
            }
            // 大屏显示 图标 屏幕1/5
            side = side / 5;
            progressParams = new FrameLayout.LayoutParams(side, side);
        }

        progressParams.gravity = Gravity.CENTER;
        return progressParams;
    }

    /**
     * The background colour and placeholder follow whether the view is in the strip or the main
     * area.
     */
    private void setBackgroundImageViewDrawable() {
        if (isVideoInScrollView) {
            setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
            backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_small);
        } else {
            setBackgroundColor(getResources().getColor(R.color.black));
            backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
        }
    }

    /**
     * Sets this view's visibility and that of any SurfaceView children together.
     */
    private void setVideoViewVisibility(int visibility) {
        int numOfChildren = getChildCount();
        setVisibility(visibility);
        for (int i = 0; i < numOfChildren; i++) {
            if (getChildAt(i) instanceof SurfaceView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * False keeps a strip surface at 1×1 through later sizing until it is set true or the view
     * leaves the strip.
     */
    public void setRestVideoParamNow(boolean restVideoParamNow) {
        isRestVideoParamNow = restVideoParamNow;
    }

    /**
     * Every resize refreshes the label, placeholder and spinner; a receiving view also re-sizes
     * its surface at full size.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        if (infoTextView != null) {
            infoTextView.setLayoutParams(getTextViewParams());
        }

        setBackgroundImageViewDrawable();
        if (progressBar != null) {
            progressBar.setLayoutParams(getProgressBarParams(params));
        }

        if (videoInfo != null && videoInfo.isReceiveVideo()) {
            setSurfaceViewParams(false);
        }

    }

    /**
     * A 1×1 surface stays alive with nothing visible, so the render or camera keeps its target.
     * Full size comes from VideoHelper.
     */
    public void setSurfaceViewParams(boolean isSmall) {
        if (surfaceView != null) {
            if (isSmall) {
                Logger.info(TAG, "layout params : 1 * 1");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1, 1);
                surfaceView.setLayoutParams(lp);
                return;
            }

            // For example, in the strip with the flag false, a resize leaves the surface at 1×1
            // until setRestVideoParamNow(true) or the view leaves the strip.
            if (!isRestVideoParamNow && isVideoInScrollView) {
                Logger.info(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1, 1);
                surfaceView.setLayoutParams(lp);
                return;
            }
            surfaceView.setLayoutParams(computeSurfaceViewParams());
        }
    }
    /**
     * Static, so it holds the outer view only through the field set and cleared by
     * bindRemoteRender and closeRemoteNormal.
     */
    static private class RenderNotify implements VideoRenderNotify {
        VideoScreenView videoScreenView = null;

        @Override
        public void onVideoRenderNotify(final long userId, final long videoRenderId) {
            // The callback touches views, so it is posted to the main looper before acting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onVideoRenderInUIThread(userId, videoRenderId);
                }
            });
        }

        void onVideoRenderInUIThread(final long userId, final long videoRenderId) {
            if (videoScreenView != null) {
                videoScreenView.notifyLoadingFinishByUserID(userId, videoRenderId);
            }
        }

        void setVideoScreenView(VideoScreenView videoScreenView) {
            this.videoScreenView = videoScreenView;
        }
    }

    /**
     * Changes no views itself; the flag is read on the next surface creation and in
     * updateVideoZOrder.
     */
    public void setHideFlag(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Setting params triggers another layout and so another call here. Comparing size and all four
     * margins first stops each pass from scheduling yet another reset.
     */
    public void resetBigSurfaceViewParamsIfNeed() {
        if (checkLocalVideoDisable()) {
            return;
        }

        if (surfaceView != null && (isBigVideoView() || isFullVideoView())) {
            if (isReceiveVideoDisable()) {
                return;
            }

            // Both casts need FrameLayout params from VideoHelper and on the surface.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) computeSurfaceViewParams();
            FrameLayout.LayoutParams oldLp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

            if (params.height == oldLp.height && params.width == oldLp.width &&
                params.leftMargin == oldLp.leftMargin && params.topMargin == oldLp.topMargin &&
                params.rightMargin == oldLp.rightMargin && params.bottomMargin == oldLp.bottomMargin) {
                return;
            }
            resetSurfaceViewParamsDelayed(params);
        }

    }


    /**
     * False when nothing is attached, so a detached view counts as receiving.
     */
    private boolean isReceiveVideoDisable() {
        return videoInfo != null && !videoInfo.isReceiveVideo();
    }

    /**
     * The 50 ms delay applies the params after the current layout pass. It also rechecks
     * surfaceView when it runs.
     */
    private void resetSurfaceViewParamsDelayed(final FrameLayout.LayoutParams params) {
        getMyHandler().postDelayed(() -> {
            if (surfaceView != null) {
                surfaceView.setLayoutParams(params);
            }
        }, 50);
    }

    // 禁止视频
    public void disableVideo(boolean isDisable) {
        Logger.info(TAG, "disable" + isDisable);

        // Disabling shows the label and the disabled-camera image, collapses the surface and turns
        // the overlay on. Enabling restores the placeholder but hides it, then sizes the surface
        // at full size. Both paths need an existing surface.
        if (isDisable) {
            infoTextView.setVisibility(VISIBLE);

            backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
            backgroundImageView.setVisibility(VISIBLE);
        } else {
            if (isVideoInScrollView) {
                setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
                backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_small);
            } else {
                setBackgroundColor(getResources().getColor(R.color.black));
                backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
            }
            backgroundImageView.setVisibility(INVISIBLE);
        }

        setSurfaceViewParams(isDisable);
        surfaceView.setZOrderMediaOverlay(isDisable);
    }


    /**
     * Created on first use and shared by every delayed surface reset.
     */
    private Handler getMyHandler() {
        if (myHandler == null) {
            myHandler = new Handler(Looper.getMainLooper());
        }

        return myHandler;
    }
}
