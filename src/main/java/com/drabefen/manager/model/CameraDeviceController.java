/*
 * Drives the device camera for the local user's video in a meeting, through one shared instance
 * created on first use. The open methods store an Activity and its requested orientation, load or
 * derive a VideoParam, open a camera, and then setCameraParamAndNotify chooses preview size, fps
 * range, pixel format and focus mode. It pushes the result to ConfDataContainer, restarts preview
 * through setSurfaceViewHolder and tells the size listener. The frame callback installed there
 * sends each frame, or a placeholder image while the camera is disabled, to VideoDevice. The
 * fields camera, videoParam, currentCameraId, screenOrientation and isDisableCamera are shared by
 * these paths, and frames only flow once a camera is open and a surface holder has been given.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.log.Logger;
import com.drabefen.manager.R;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraDeviceController {
    /**
     * Return codes of the open methods; NO_PERMISSION is returned only when Camera.open fails with
     * the message "Fail to connect to camera service", and any other open failure gives
     * UNKNOWN_ERROR.
     */
    public static final int OPEN_CAMERA_SUCCESS         = 0;
    public static final int OPEN_CAMERA_NO_PERMISSION   = -1;
    public static final int OPEN_CAMERA_HAS_OPENED      = -2;
    public static final int OPEN_CAMERA_UNKNOWN_ERROR   = -3;
    /**
     * Compared with Activity.getRequestedOrientation(), matching ActivityInfo's landscape (0),
     * portrait (1), reverse landscape (8) and reverse portrait (9); any other value, such as the
     * initial -1, leaves display orientation untouched.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
    /**
     * Ids passed straight to Camera.open; isRearCamera only tests for id 0, so any other id is
     * handled as front-facing.
     */
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;
    private static final int DEFAULT_REAR_CAMERA_ID = 0;
    private static final int CAMERA_COUNT_DEFAULT = 2;

    /**
     * Not final: adjustVideoParamOnEnter rewrites it to 10 or 15, and it also serves as the
     * fallback frame rate when the saved rate is below 1.
     */
    private static int DEFAULT_MAX_FRAMER = 15;

    private static String TAG = "CameraDeviceController";

    /**
     * Non-null means a camera is open; closeCameraOnly resets it to null in a finally block so a
     * later open can proceed.
     */
    private Camera camera;
    private SurfaceHolder surfaceViewHolder;
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Set only by setContext, which accepts an Activity, and cleared by closeCamera; while it is
     * null, loading and saving settings and choosing the preview format are skipped.
     */
    private WeakReference<Context> contextWeakReference;
    private PreviewSizeListener previewSizeListener;
    /**
     * Last size sent to the listener, so an unchanged size is not reported twice; closeCamera
     * clears it so the next open reports again.
     */
    private Camera.Size previewSize;
    private static CameraDeviceController instance;
    /**
     * Build.MODEL substrings that select setSpecialDeviceOrientation instead of the normal
     * mapping.
     */
    private String[] deviceModes = {"Nexus 6"};
    /**
     * Stays 0 (rear) until a camera is opened; openLastCamera reopens whatever id is stored here.
     */
    private int currentCameraId;
    // 是否开启自动对焦
    private boolean isOpenAutoFocus;
    /**
     * Working parameters; replaced wholesale by adjustVideoParamOnEnter and switchCameraById, and
     * its rotationAngle is written by the orientation methods.
     */
    private VideoParam videoParam;
    private boolean isDisableCamera;
    /**
     * Cached NV21 placeholder frame built by getDisableYUVData; set back to null when the camera
     * is re-enabled.
     */
    private byte[] disableData;
    // 屏幕方向
    private int screenOrientation;
    /**
     * Upper bounds on width and height used only by adjustVideoParamOnEnter; 640x480 unless
     * setAdjustWH changes them.
     */
    private int adjustWidth;
    private int adjustHeight;

    private boolean resetVideoParam;

    private CameraDeviceController() {
        videoParam = new VideoParam();
        isDisableCamera = false;
        disableData = null;
        screenOrientation = -1;
        adjustWidth = 640;
        adjustHeight = 480;
        isOpenAutoFocus = true;
		resetVideoParam = false;

        // If the device reports no camera, the local user's video channel list is cleared when the
        // instance is built; nothing happens if there is no local user yet.
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null) {
            VideoChannelManager vclmgr = localUser.vclmgr;
            if (getNumberOfCameras() < 1) {
                vclmgr.clear();
                Logger.debug(TAG, "vclmgr clear... has no camera! ");
            }
        }
    }

    /**
     * Creates the instance on the first call, so the camera-count check in the constructor runs at
     * that moment.
     */
    public static CameraDeviceController getInstance() {
        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    /**
     * Called from notifyPreviewSizeChanged only when the applied preview size differs from the
     * last one reported.
     */
    public interface PreviewSizeListener{
        void onPreviewSizeChanged(Camera.Size curPrewSize);
    }

    public void setPreviewSizeListener(PreviewSizeListener previewSizeListener){
        this.previewSizeListener = previewSizeListener;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState){
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * Only frameRate is copied into the working param; the argument gets its bitrate clamped and
     * is then applied to the camera. Callers that pass this.videoParam itself make the copy a
     * no-op. Exceptions are printed and swallowed, so a failure leaves the earlier camera settings
     * in place.
     */
    synchronized void setVideoParam(VideoParam videoParam) {
        try {
            this.videoParam.frameRate = videoParam.frameRate;
            adjustVideoParamToRight(videoParam);
            setCameraParamAndNotify(videoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an open camera; returns silently otherwise. param is both the request and the output:
     * its width, heigth and colour space end up holding what the camera applied.
     */
    private void setCameraParamAndNotify(VideoParam param) throws Exception {
        if(camera == null || param == null){
            return;
        }

        Camera.Parameters        mParam                = camera.getParameters();
        List<Camera.Size> prevSizes                    = mParam.getSupportedPreviewSizes();
        printSupportedPreviewSizes(prevSizes);
        List<int[]>              frameRateRanges       = mParam.getSupportedPreviewFpsRange();

        int maxFPS                                     = 0;
        int minFPS                                     = 0;

        //get the biggest fps range for camera
        for(int[] a : frameRateRanges){

            int max                                    = a[a.length-1];

            // Keeps the range with the highest maximum, breaking ties by the higher minimum; for
            // ranges [15000,15000], [7000,30000], [30000,30000] the result is min 30000, max
            // 30000.
            if(max > maxFPS || (max == maxFPS && a[0] > minFPS)){

                maxFPS                                 = a[a.length-1];
                minFPS                                 = a[0];
            }
        }

        // Preview is stopped before parameters change; setSurfaceViewHolder later restarts it.
        camera.stopPreview();

        // May shrink param.width and param.heigth to the chosen supported size.
        setPreviewSize(prevSizes, mParam, param);

        // TV设备最大帧率过低时尝试固定为30fps
        int[] lastRange = frameRateRanges.get(frameRateRanges.size() -1);
        // Only the last listed range is tested; values are frames per second times 1000, so 15000
        // is 15 fps. On TV devices a fixed 30 fps is committed at once so a rejection shows here,
        // and then the widest range found above is used instead.
        if(lastRange[lastRange.length -1] < 15000
                && DevicePlatform.isTVDevice()){
            try{
                mParam.setPreviewFpsRange(30000, 30000);
                camera.setParameters(mParam);
            }catch (Exception e){
                Logger.error(TAG, e);
                mParam.setPreviewFpsRange(minFPS, maxFPS);
            }

        }else{
            mParam.setPreviewFpsRange(minFPS, maxFPS);
            Logger.info(TAG, "set fps Range: " + minFPS + " " + maxFPS );
        }

        // Leaves the format unchanged when the Activity reference is gone.
        setPreviewFormats(mParam.getSupportedPreviewFormats(), mParam);

        Camera.Size currentSize                        = mParam.getPreviewSize();

        Logger.info(TAG, "Preview size " + currentSize.width +"x"+currentSize.height + " has applied.");

        // 后置摄像头且支持并开启自动对焦时使用FOCUS_MODE_CONTINUOUS_VIDEO,否则使用非自动对焦模式
        if(isRearCamera() && isSupportedAutoFocusMode() && isOpenAutoFocus){
            mParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Logger.info(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        }else{
            // Used for the front camera, or when continuous-video focus is unsupported or switched
            // off by setAutoFocus.
            String mode = getNotAutoFocusMode();
            mParam.setFocusMode(mode);
            Logger.info(TAG, "未启用自动对焦,当前对焦模式:" + mode);
        }

        // All changes are committed together; a rejection throws to the caller, which is
        // setVideoParam (swallowed) or openCamera(Context, int) (UNKNOWN_ERROR).
        camera.setParameters(mParam);

        // Reads the applied size back from the camera so param reflects what the device reports
        // rather than the request.
        param.width = camera.getParameters().getPreviewSize().width;
        param.heigth = camera.getParameters().getPreviewSize().height;
        int curPreviewFormat = camera.getParameters().getPreviewFormat();
        // 将采集格式映射为编码器使用的色彩空间编号
        switch (curPreviewFormat) {
            // Only NV21, YV12 and RGB_565 are mapped; for any other format applyVideoParam is
            // skipped and ConfDataContainer gets no update from this call.
            case ImageFormat.NV21:
                applyVideoParam(param, 9);
                break;
            case ImageFormat.YV12:
                applyVideoParam(param, 2);
                break;
            case ImageFormat.RGB_565:
                applyVideoParam(param, 6);
                break;
        }
        // Restarts preview on the stored holder; if none has been given yet, setSurfaceViewHolder
        // logs and returns, and preview stays stopped.
        setSurfaceViewHolder(surfaceViewHolder);
        // Saves values read from ConfConfig, not from param.
        saveParamToSharePreference();

        notifyPreviewSizeChanged();
    }

    /**
     * @description 预览尺寸发生变化时通知监听者
     */
    private void notifyPreviewSizeChanged() {
        // Only reached from setCameraParamAndNotify, which has already checked that the camera is
        // open.
        if(previewSizeListener != null){
            Camera.Size curPrewSize = camera.getParameters().getPreviewSize();
            if(curPrewSize == null){
                return;
            }
            if(previewSize == null || !curPrewSize.equals(previewSize)){
                this.previewSize = curPrewSize;
                Logger.info(TAG, "curPreviewSize width = "+curPrewSize.width+", height = "+curPrewSize.height);
                previewSizeListener.onPreviewSizeChanged(curPrewSize);
            }
        }
    }

    /**
     * @description 判断竖屏横屏的情况是否视频不应该发生旋转变换
     * @return true or false
     */
    private boolean isOrientationIllegal() {
        // True for the initial -1 and for any requested orientation outside the four handled ones.
        return screenOrientation != SCREEN_ORIENTATION_PORTRAIT &&
                screenOrientation != SCREEN_ORIENTATION_LANDSCAPE &&
                screenOrientation != SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                screenOrientation != SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /**
     * @description 通过屏幕方向设置相机显示方向
     */
    private void setDisplayOrientation() {
        if (camera == null || isOrientationIllegal()) {
            return;
        }

        if (isSpecialDevice()) {
            setSpecialDeviceOrientation();
        } else {
            setNormalDeviceOrientation();
        }
    }

    /**
     * For the listed models the stream rotation depends only on the screen orientation in portrait
     * (90) and reverse portrait (270), while the preview display is flipped for the front camera;
     * in the landscape cases both values change together per camera.
     */
    private void setSpecialDeviceOrientation() {

        switch (screenOrientation) {
            case SCREEN_ORIENTATION_PORTRAIT:
                videoParam.rotationAngle = 90;
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
                break;

            case SCREEN_ORIENTATION_LANDSCAPE:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 0;
                    camera.setDisplayOrientation(0);
                } else {
                    videoParam.rotationAngle = 180;
                    camera.setDisplayOrientation(180);
                }
                break;

            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                videoParam.rotationAngle = 270;
                if (isRearCamera()) {
                    camera.setDisplayOrientation(270);
                } else {
                    camera.setDisplayOrientation(90);
                }
                break;

            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 180;
                    camera.setDisplayOrientation(180);
                } else {
                    videoParam.rotationAngle = 0;
                    camera.setDisplayOrientation(0);
                }
                break;
        }
    }

    /**
     * Here the preview display angle follows the screen alone, while the stream rotation differs
     * for the front camera in portrait (270 instead of 90) and reverse portrait (90 instead of
     * 270).
     */
    private void setNormalDeviceOrientation() {
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_PORTRAIT:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    videoParam.rotationAngle = 270;
                }
                camera.setDisplayOrientation(90);
                break;

            case SCREEN_ORIENTATION_LANDSCAPE:
                videoParam.rotationAngle = 0;
                camera.setDisplayOrientation(0);
                break;

            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    videoParam.rotationAngle = 90;
                }
                camera.setDisplayOrientation(270);
                break;

            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                videoParam.rotationAngle = 180;
                camera.setDisplayOrientation(180);
                break;
        }
    }
    /**
     * @description 设置相机采集视频的宽高
     * @param previewSizes 相机支持的所有采集宽高
     * @param parameters 相机参数配置类
     * @param videoParam 当前视频配置类
     */
    private void setPreviewSize(List<Camera.Size> previewSizes, Camera.Parameters parameters,
                                VideoParam videoParam) {
        // Keeps the sizes that fit inside the requested width and height, then takes the one with
        // the largest area. For a 640x480 request and supported 1280x720, 640x480 and 352x288, the
        // result is 640x480. If nothing fits, neither the camera nor videoParam is changed.
        List<Camera.Size> fitSizes = new ArrayList<>();
        for (Camera.Size size : previewSizes) {
            if (size.width <= videoParam.width && size.height <= videoParam.heigth) {
                fitSizes.add(size);
            }
        }

        Camera.Size bestSize = null;
        for (Camera.Size s : fitSizes) {
            if (bestSize == null || (s.height * s.width > bestSize.width * bestSize.height)) {
                bestSize = s;
            }
        }

        if (bestSize != null) {
            videoParam.width = bestSize.width;
            videoParam.heigth = bestSize.height;
            parameters.setPreviewSize(bestSize.width, bestSize.height);
        }
    }

    /**
     * @description 设置摄像头方向
     * @param isDisableCamera true is disable false is enable
     */
    void setCameraDisableOrientation(boolean isDisableCamera) {
        // When disabled, rotation is reset to 0 before being pushed. When enabled, the orientation
        // is recomputed from screenOrientation and pushed, and the cached placeholder is dropped
        // so it is rebuilt on the next disable.
        this.isDisableCamera = isDisableCamera;
        if (isDisableCamera) {
            videoParam.rotationAngle = 0;
            ConfDataContainer.getInstance().applyVideoParam(videoParam);
        } else {
            try {
                setDisplayOrientation();
            } catch (Exception e) {
                Logger.debug(TAG, "setDisplayOrientation fail");
            }
            ConfDataContainer.getInstance().applyVideoParam(videoParam);
            disableData = null;
        }
    }

    private void setPreviewFormats(List<Integer> colorSpaces,
                                   Camera.Parameters parameters) {
        // Prefers NV21, then YV12, then RGB_565; if none is listed, a toast is shown and the
        // format stays as the camera had it.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        Context context = contextWeakReference.get();

        if (colorSpaces.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        } else if (colorSpaces.contains(ImageFormat.YV12)) {
            parameters.setPreviewFormat(ImageFormat.YV12);
        } else if (colorSpaces.contains(ImageFormat.RGB_565)) {
            parameters.setPreviewFormat(ImageFormat.RGB_565);
        } else {
            Toast.makeText(context, "color space is not support", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The key frame interval is two seconds' worth of frames, for example 30 at 15 fps; encoderID
     * is forced to 3 before the param is pushed.
     */
    private void applyVideoParam(VideoParam videoParam, int colorSpace) {
        videoParam.videoCsp = colorSpace;
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = false;
        if (videoParam.encoderID != 3) {
            videoParam.encoderID = 3;
        }
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    /**
     * 本地广播摄像机数据
     * 为true则广播摄像机数据
     * 为false则停止广播摄像机数据
     * @param isBroadcastVideo
     */
    public synchronized void broadcastLocalVideo(boolean isBroadcastVideo){
        // 2 表示本地摄像机处于广播状态, 0 表示未广播
        int cameraState = isBroadcastVideo ? 2 : 0;
        // 如果不广播 还需要确定是前置还是后置摄像机
        if (!isBroadcastVideo){
            // Stopping the broadcast also moves to camera id 1; this only happens when a camera is
            // open, there are at least two cameras, and id 1 is not already in use.
            switchRearAndFrontCamera(true);
        }

        // The state is sent only once setMeetingRoomConfState has supplied a target.
        if (meetingRoomConfState != null){
            meetingRoomConfState.userVideoState(
                    UserModel.getInstance().getLocalUser().getUserID(), (byte)0, (byte)cameraState);
        }
    }

    /**
     * Returns null when no camera is open or when reading the parameters throws.
     */
    public synchronized Camera.Size getCameraPreviewSize() {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters().getPreviewSize();
        }catch (Exception e){
            // 有可能会抛异常
        }
        return null;
    }

    /**
     * Tries fixed, then infinity, then EDOF, and otherwise returns the camera's current focus
     * mode.
     */
    private String getNotAutoFocusMode() {
        if(camera == null){
            return null;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // 依次优先选fixed,infinity,edof
            for(String item : modes){
                if(item.equals(Camera.Parameters.FOCUS_MODE_FIXED)){
                    return item;
                }
            }
            for(String item : modes){
                if(item.equals(Camera.Parameters.FOCUS_MODE_INFINITY)){
                    return item;
                }
            }
            for(String item : modes){
                if(item.equals(Camera.Parameters.FOCUS_MODE_EDOF)){
                    return item;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // 否则使用当前的对焦模式
        return camera.getParameters().getFocusMode();
    }

    /**
     * Returns an empty list, never null, when no camera is open or the query throws.
     */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        if (camera == null) {
            return Collections.emptyList();
        }
        try {
            return camera.getParameters().getSupportedPreviewSizes();
        }catch (Exception e){
            // 获取相机参数可能抛出异常
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * True only if the open camera lists continuous-video focus.
     */
    public synchronized boolean isSupportedAutoFocusMode() {
        if(camera == null) {
            return false;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            for(String item : modes){
                if(item.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                    return true;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Substring match, so a model string such as "Nexus 6P" also matches "Nexus 6".
     */
    private boolean isSpecialDevice() {
        String model                    = Build.MODEL;
        for (String m : deviceModes) {
            if (!TextUtils.isEmpty(model) && model.contains(m)) {
                return true;
            }
        }
        return false;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Returns -1 while no camera is open.
     */
    public synchronized int getOpenedCameraId(){
        if(camera != null){
            return currentCameraId;
        }

        return -1;
    }

    /**
     * At least two cameras are needed for front and rear switching; with fewer, openCamera always
     * opens id 0.
     */
    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() >= CAMERA_COUNT_DEFAULT;
    }

    public boolean hasCamera(){
        return getNumberOfCameras() > 0;
    }

    public synchronized boolean isRearCamera() {
        return currentCameraId == DEFAULT_REAR_CAMERA_ID;
    }

    /**
     * 打开摄像机
     *
     * @return 0: OPEN_CAMERA_SUCCESS;
     *          -1: OPEN_CAMERA_NO_PERMISSION;
     *           -2: OPEN_CAMERA_HAS_OPENED;
     *          -3: OPEN_CAMERA_UNKNOWN_ERROR;
     */
    public synchronized int openLastCamera(Context context) {
        // setContext throws for a non-Activity first, so the cast below only sees an Activity.
        // Saved settings are loaded unconditionally and the previously used camera id is reopened.
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        loadVideoParamFromSharePreference();

        return openCamera(context, currentCameraId);
    }

    /**
     * 打开主页打开摄像机(每次进入会议都会调用此方法)
     * @param context 上下文
     * @return 0: OPEN_CAMERA_SUCCESS;
     *          -1: OPEN_CAMERA_NO_PERMISSION;
     *           -2: OPEN_CAMERA_HAS_OPENED;
     *          -3: OPEN_CAMERA_UNKNOWN_ERROR;
     */
    public synchronized int openCameraOnEnter(Context context) {
        // 默认打开前置摄像头
        return openCameraOnEnterById(context,DEFAULT_FRONT_CAMERA_ID);
    }

    // 指定打开摄像机(每次进入会议都会调用此方法)
    /**
     * @param context 上下文
     * @return 0: OPEN_CAMERA_SUCCESS;
     *          -1: OPEN_CAMERA_NO_PERMISSION;
     *           -2: OPEN_CAMERA_HAS_OPENED;
     *          -3: OPEN_CAMERA_UNKNOWN_ERROR;
     */
    public synchronized int openCameraOnEnterById(Context context,int id){
        // Saved settings are loaded only when the stored config is marked valid; videoParam is
        // then rebuilt by adjustVideoParamOnEnter, which keeps only the advanced fields and the
        // resolution, bitrate and frame rate it derives.
        Logger.info(TAG," Camera Device open ! ");
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        if (isConfigValid()) {
            loadVideoParamFromSharePreference();
        }
        videoParam = adjustVideoParamOnEnter();
        return openCamera(context,id);
    }

    /**
     * Any other Context type throws a RuntimeException, which callers do not catch.
     */
    private void setContext(Context context) {
        if (context instanceof Activity) {
            contextWeakReference = new WeakReference<>(context);
        } else {
            throw new RuntimeException(
                    "context must be a activity, this contextWeakReference is "
                            + context
            );
        }
    }

    /**
     * @description 从SharePreference中加载本地视频参数
     */
    private void loadVideoParamFromSharePreference() {

        // videoSize is stored as "W*H" and split on the literal asterisk, so "1280*720" gives 1280
        // and 720. An entry without an asterisk, or with non-numeric parts, throws out of this
        // method. A width or height below 1 resets both to 640x480, and a frame rate below 1 falls
        // back to DEFAULT_MAX_FRAMER.
        if ((contextWeakReference) == null || (contextWeakReference.get() == null)) {
            return;
        }
        boolean isInvalid = false;
        Context context = contextWeakReference.get();
        ConfigEntity entity = ConfigService.loadConfig(
                "android_video_config", context);

        videoParam.frameRate = entity.videoFrameRate;
        videoParam.bitrate = entity.videoBitrate;
        videoParam.encoderID = entity.codec;

        String[] videoSize = entity.videoSize.split("\\*");
        videoParam.width = Integer.parseInt(videoSize[0]);
        videoParam.heigth = Integer.parseInt(videoSize[1]);
        videoParam.denoise = entity.denoise;
        videoParam.showSysTime = entity.showSysTime;
        videoParam.vslip = entity.upsideDown;
        videoParam.encoderMode = entity.encoderMode;
        isInvalid = videoParam.width < 1 || videoParam.heigth < 1;
        videoParam.width = isInvalid ? 640 : videoParam.width;
        videoParam.heigth = isInvalid ? 480 : videoParam.heigth;
        videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;

        printVideoParam("loadVideoParamFromSharePreference", videoParam);
    }

    /**
     * Returns false when the Activity reference is gone, so the entry path then skips the saved
     * settings.
     */
    private boolean isConfigValid() {
        if ((contextWeakReference) == null || (contextWeakReference.get() == null)) {
            return false;
        }
        Context context = contextWeakReference.get();
        ConfigEntity entity = ConfigService.loadConfig(
                "android_video_config", context);
        return entity.isConfigValid;
    }


    /**
     * Opens the device only: if a camera is already open it returns HAS_OPENED without changes.
     * With a single camera the requested id is ignored and id 0 is opened. After opening, the
     * disable and orientation state is reapplied and videoParam is pushed; preview parameters are
     * left to the caller.
     */
    private int openCamera(int cameraId) {

        if (camera != null) {
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            return OPEN_CAMERA_HAS_OPENED;
        }

        try {
            // cameraId 1 为前置摄像头
            if (hasMultipleCameras()) {
                camera = Camera.open(cameraId);
                currentCameraId = cameraId;
            } else {
                camera = Camera.open(DEFAULT_REAR_CAMERA_ID);
                currentCameraId = DEFAULT_REAR_CAMERA_ID;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            closeCameraOnly();
            if (e.getMessage().equals("Fail to connect to camera service")){
                return OPEN_CAMERA_NO_PERMISSION;
            }
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }

        try {
            setCameraDisableOrientation(isDisableCamera);
        } catch (Exception e) {
            Logger.debug(TAG, "setDisplayOrientation fail");
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }
        ConfDataContainer.getInstance().applyVideoParam(videoParam);

        return OPEN_CAMERA_SUCCESS;
    }

    /**
     * setCameraParamAndNotify runs whatever openCamera returned: after HAS_OPENED it reconfigures
     * the camera already open, and after a failure it returns at once because camera is null.
     */
    private int openCamera(Context context, int cameraId){
        try{
            int result = openCamera(cameraId);
            setCameraParamAndNotify(videoParam);
            return result;
        }catch(Exception e){
            Logger.error(TAG, e);
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }
    }

    /**
     * Does nothing with fewer than two cameras, with no open camera, or when the target id is
     * already in use.
     */
    public synchronized void switchRearAndFrontCamera(boolean isFrontCamera) {
        if (!hasMultipleCameras()) {
            return ;
        }

        if (camera == null) {
            return;
        }
        // isFrontCamera 为 true 时切换到 id 为 1 的摄像头
        int cameraId = isFrontCamera ? DEFAULT_FRONT_CAMERA_ID : DEFAULT_REAR_CAMERA_ID;
        if (currentCameraId == cameraId) {
            return;
        }
        switchCameraById(cameraId);
    }

    /**
     * Reopening starts from ConfConfig's video param, overlays the saved settings, opens the new
     * id and reapplies the parameters. The open result is ignored; if the open fails,
     * setVideoParam finds no camera and does nothing.
     */
    public synchronized void switchCameraById(int cameraId){
        if(camera == null){
            return ;
        }

        closeCameraOnly();

        videoParam = ConfConfig.getInstance().readVideoParam((byte) (0));
        loadVideoParamFromSharePreference();
        openCamera(cameraId);
        setVideoParam(videoParam);
        Logger.info(TAG ,"switchCameraById");
        if (surfaceViewHolder != null){
            setSurfaceViewHolder(surfaceViewHolder);
        }
    }

    /**
     * Each channel of the local user is written back with operation 3; nothing happens without a
     * local user or a channel list.
     */
    public synchronized void cleanRemoteCameraDevice() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user == null) {
            return;
        }
        ArrayList<VideoChannel> channels = user.getVideoManager().getChannelList();
        if (channels == null) {
            return;
        }
        for (VideoChannel videoChannel : channels) {
            videoChannel.operation = 3;
            UserManager.getInstance().writeUserVideoInfo(user.getUserID(), videoChannel);
        }
    }

    /**
     * Caps the size at 640x480, but the bitrate limits come from the uncapped remote size at
     * DEFAULT_MAX_FRAMER. The bitrate is set only when it falls outside half to 1.3 times that
     * limit; otherwise it keeps the value a new VideoParam starts with.
     */
    private VideoParam setMobileVideoParamOnSwitch(){

        VideoParam param = new VideoParam();
        VideoParam bossParam = ConfConfig.getInstance().readVideoParam((byte) (0));

        param.frameRate = bossParam.frameRate;
        param.width = bossParam.width <= 640 ? bossParam.width : 640;
        param.heigth = bossParam.heigth <= 480 ? bossParam.heigth : 480;

        param.encoderID = 3;
        int localBitRate = calcBitRate(bossParam.width, bossParam.heigth, DEFAULT_MAX_FRAMER);

        if(bossParam.bitrate > localBitRate * 1.3){

            param.bitrate = (int)(localBitRate * 1.3);

        }else if (bossParam.bitrate < localBitRate/2){

            param.bitrate = localBitRate / 2;
        }

        printVideoParam("setMobileVideoParamOnSwitch", param);

        return param;
    }

    /**
     * The callback buffer holds one frame: width x height x bits per pixel / 8, so 640x480 NV21 at
     * 12 bits gives 460800 bytes. After each sample is written, the buffer is queued again with
     * addCallbackBuffer, because with a buffered callback the camera only fills buffers that are
     * queued.
     */
    public synchronized void setSurfaceViewHolder(SurfaceHolder holder) {
        if (camera == null || holder == null ) {
            Logger.error(TAG,"camera is null:"+(camera==null)+", holder is null:"+(holder==null));
            return;
        }
        try{
            surfaceViewHolder = holder;
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] callbackBuffer = new byte[size.width * size.height *
                    ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8];

            camera.addCallbackBuffer(callbackBuffer);
            camera.setPreviewCallbackWithBuffer((byte[] data, Camera camera) -> {
                if (data == null || data.length == 0) {
                    return;
                }

                // Timestamps are in whole seconds.
                long time = System.currentTimeMillis()/1000;
                // While disabled, the camera frame is discarded and the placeholder image at the
                // preview size is written in its place.
                if (isDisableCamera) {
                    Logger.error(TAG,""+videoParam.rotationAngle);
                    byte[] noFrame = getDisableYUVData(size.width, size.height);
                    if (noFrame == null || noFrame.length <= 0) {
                        return;
                    }
                    VideoDevice.getInstance().writeVideoSample(time, noFrame, noFrame.length);
                    this.camera.addCallbackBuffer(callbackBuffer);
                } else {
                    VideoDevice.getInstance().writeVideoSample(time, data, data.length);
                    this.camera.addCallbackBuffer(callbackBuffer);
                }
            });
            camera.startPreview();
            Logger.info(TAG, "start preview success");
        }catch(Exception e){
            Logger.error(TAG, e);
        }
    }

    /**
     * @description 根据vncMode切换摄像机状态
     * @param isDisableCamera camera state
     */
    public synchronized void disableCameraAffectedByVnc(boolean isDisableCamera) {
        // The camera ends up disabled if isVnc reports true, the caller asks for it, or
        // VideoModel's flag is set; it is enabled only when all three are false.
        if (VncSendModel.getInstance().isVnc() || isDisableCamera || VideoModel.getInstance().isDisableCamera()) {
            this.isDisableCamera = true;
        } else {
            this.isDisableCamera = false;
        }
        Logger.info(TAG, "disable :" + isDisableCamera);
        setCameraDisableOrientation(this.isDisableCamera);
    }

    /**
     * @description 转换禁止摄像机的需要的图片为yuv数据
     * @param width width of image
     * @param height height of image
     * @return yuv data of image
     */
    private byte[] getDisableYUVData(int width, int height) {
        // Built once and then reused from disableData: the drawable is decoded, scaled to width x
        // height, converted to NV21, and the bitmap is recycled. A missing Activity surfaces as
        // NullPointerException and gives null, so the frame callback skips that frame.
        if (disableData != null && disableData.length > 0) {
            return disableData;
        }

        try {
            Bitmap bitmap = BitmapUtils.scaleImg
                    (BitmapFactory.decodeResource(contextWeakReference.get().getResources(),
                            R.drawable.disable_camera), width, height);

            disableData = BitmapUtils.bitmapToNV21(width, height, bitmap);

            if (bitmap != null) {
                bitmap.recycle();
            }
            return disableData;

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Advanced settings are saved before the context reference is dropped, because saving needs
     * the context.
     */
    public synchronized void closeCamera(){
        Logger.info(TAG," Camera Device stopped and release ! ");
        closeCameraOnly();
        // 关闭摄像机的时候，保存配置
        saveVideoSettings();
        // 清空摄像机信息
        contextWeakReference = null;
        previewSize = null;
    }

    /**
     * The frame callback is detached before release so no frame arrives for a released camera;
     * errors are only logged, and camera is nulled in any case.
     */
    private void closeCameraOnly() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
            } catch(Exception e){
                Logger.error(TAG, e);
            }

            try{
                camera.stopPreview();
                camera.release();
            } catch(Exception e){
                Logger.error(TAG, e);
            } finally{
                camera = null;
            }
        }
    }

    /**
     * @description 保存视频参数到SharePreference
     */
    private void saveParamToSharePreference() {
        // The local name shadows the field, so the values come from ConfConfig; the size is
        // written as "W*H" to match the parser in loadVideoParamFromSharePreference.
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte)0);
        ConfigEntity entityInstance = ConfigService.getConfigEntityInstance();
        entityInstance.videoFrameRate = videoParam.frameRate;
        entityInstance.videoBitrate = videoParam.bitrate;
        entityInstance.videoSize = videoParam.width
                + "*"
                + videoParam.heigth;
        entityInstance.codec = videoParam.encoderID;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }
    }

    /**
     * @description 高级设置项保存到本地
     */
    private void saveVideoSettings() {
        // Saves only the advanced fields (denoise, system time overlay, vertical flip, encoder
        // mode) and leaves size, rate and bitrate alone.
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte)0);
        ConfigEntity entityInstance = ConfigService.getConfigEntityInstance();
        entityInstance.denoise = videoParam.denoise;
        entityInstance.showSysTime = videoParam.showSysTime;
        entityInstance.upsideDown = videoParam.vslip;
        entityInstance.encoderMode = videoParam.encoderMode;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }
    }

    /**
     * The bitrate is logged divided by 1024.
     */
    private void printVideoParam(String desc, VideoParam param){
        Logger.debug(TAG, "============== " +desc +" ==============");
        Logger.debug(TAG, "nBitrate : "
                + param.bitrate / 1024
                + ", FrameRate : "
                + param.frameRate
                + ", wh : "
                + param.width
                + "*"
                + param.heigth);
    }

    /**
     * Forces encoderID 3 and clamps the bitrate to between half and 1.3 times calcBitRate. For
     * 640x480 at 15 fps the standard rate is about 359,700, so the bitrate ends up between about
     * 179,850 and 467,600.
     */
    private void adjustVideoParamToRight(VideoParam videoParam){
        videoParam.encoderID = 3;
        int localBitRate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);

        if(videoParam.bitrate > localBitRate * 1.3){
            videoParam.bitrate = (int)(localBitRate * 1.3);

        }else if (videoParam.bitrate < localBitRate/2){
            videoParam.bitrate = localBitRate / 2;
        }
    }

    /**
     * The requested size is an upper bound: setPreviewSize may pick a smaller supported size and
     * write it back into videoParam.
     */
    public synchronized void adjustCameraResolution(int width, int heigth){

        videoParam.width = width;
        videoParam.heigth = heigth;
        setVideoParam(videoParam);
    }

    /**
     * Takes effect only at the next adjustVideoParamOnEnter, through the next openCameraOnEnter or
     * openCameraOnEnterById call.
     */
    public synchronized void setAdjustWH(int width, int height) {
        adjustWidth = width;
        adjustHeight = height;
    }

    /**
     * An unchanged value does nothing; a new value is always stored, but parameters are reapplied
     * only when continuous-video focus is supported.
     */
    public synchronized void setAutoFocus(boolean isOpenAutoFocus){
        if(this.isOpenAutoFocus == isOpenAutoFocus){
            return;
        }
        this.isOpenAutoFocus = isOpenAutoFocus;

        if (!isSupportedAutoFocusMode()) {
            return;
        }
        setVideoParam(videoParam);
    }

    /**
     * Both the room config and at least one camera preview size must reach the area of 1280x720;
     * with no open camera the list is empty and the result is false.
     */
    public synchronized boolean isSupportHDResolution() {
        RoomConfig config = ConfConfig.getInstance().readClientConfig().config;

        if ((config.videoHeight * config.videoWidth) < (1280*720)) {
            return false;
        }
        List<Camera.Size> list = getSupportedPreviewSizes();

        if (list == null) {
            return false;
        }

        for (Camera.Size size : list) {
            if ((size.width * size.height) >= (1280*720)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 进入房间时调整视频参数
     */
    private VideoParam adjustVideoParamOnEnter(){

        // Starts from a new VideoParam and keeps only the advanced fields of the current one.
        // Frame rate is 10 when isCultivate is true and 15 otherwise. With a valid saved config,
        // the saved size and bitrate replace the remote ones, and the saved frame rate is used
        // unless both dimensions exceed 640x480. The size is then capped by adjustWidth and
        // adjustHeight.
        VideoParam localVideoParam = new VideoParam();

        if (videoParam != null) {
            localVideoParam.denoise = videoParam.denoise;
            localVideoParam.showSysTime = videoParam.showSysTime;
            localVideoParam.vslip = videoParam.vslip;
            localVideoParam.encoderMode = videoParam.encoderMode;
        }

        if(MeetingModel.getInstance().isCultivate()){

            DEFAULT_MAX_FRAMER = 10;

        }else{

            DEFAULT_MAX_FRAMER = 15;
        }

        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) (0));
        Logger.debug(TAG,"RemoteBitrate:"+remoteVideoParam.bitrate);
        localVideoParam.frameRate = DEFAULT_MAX_FRAMER;
        localVideoParam.encoderID = 3;

        // 获取本地配置好的分辨率和帧率
        if(isConfigValid()){
            Logger.debug(TAG, "使用本地配置");
            remoteVideoParam.width = videoParam.width;
            remoteVideoParam.heigth = videoParam.heigth;
            remoteVideoParam.bitrate = videoParam.bitrate;
            if (videoParam.width > 640 && videoParam.heigth > 480){
                localVideoParam.frameRate = DEFAULT_MAX_FRAMER;
            } else {
                localVideoParam.frameRate = videoParam.frameRate;
            }
        }

        Logger.debug(TAG,"BOSS Camera Resolution:" + remoteVideoParam.width+"x"+remoteVideoParam.heigth);

        localVideoParam.width = remoteVideoParam.width > adjustWidth ? adjustWidth : remoteVideoParam.width;
        localVideoParam.heigth = remoteVideoParam.heigth > adjustHeight ? adjustHeight : remoteVideoParam.heigth;

        int localBitRate = calcBitRate(localVideoParam.width, localVideoParam.heigth, localVideoParam.frameRate);
        Logger.debug(TAG, "StandardBitrate:" + localBitRate);
        // For example, remote bitrate 2,000,000 at a capped 640x480 and 15 fps exceeds 1.3 x
        // 359,700, so the result is about 467,600.
        if (remoteVideoParam.bitrate > localBitRate * 1.3) {
            localVideoParam.bitrate = (int) (localBitRate * 1.3);
        } else if (remoteVideoParam.bitrate < localBitRate / 2) {
            localVideoParam.bitrate = localBitRate / 2;
        } else {
            // 码率在合理范围内时沿用原码率
            localVideoParam.bitrate = remoteVideoParam.bitrate;
        }

        printVideoParam("adjustVideoParamOnEnter", localVideoParam);

        return localVideoParam;
    }

    /**
     * 计算码率
     */
    private int calcBitRate(int width, int height, int frameRate){
        // Scales 10000 x frameRate by 2 raised to log base 3 of pixels over 76800 (320x240). So
        // 320x240 at 15 fps gives 150000, each tripling of pixels doubles the rate, and a zero
        // width or height gives 0.
        return (int)(Math.pow(2.0, Math.log((double)(width*height)/76800)/Math.log(3.0)) * 10000 * frameRate);
    }

    private void printSupportedPreviewSizes(List<Camera.Size> sizes) {
        // A null or empty list only logs an error.
        if (sizes == null || sizes.size() < 1) {
            Logger.error(TAG, "Supported preview size not found.");
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Camera supported preview size:");
        for (Camera.Size currentSize : sizes) {
            buffer.append(" " + currentSize.width + "x" + currentSize.height);
        }
        Logger.info(TAG, buffer.toString());
    }

}
