/*
 * Keeps an ordered list of VideoScreenView slots in step with the video list that VideoModel
 * pushes, plus a separate view for the local camera preview. As an Observer of VideoModel, update
 * merges each message's list into videoInfos and then, by message type, attaches, detaches,
 * reorders, pauses or full-screens views, reporting each change to a single
 * VideoScreenChangeListener. Index 0 of videoScreenViews is the big view and the rest form the
 * scroll list. The layout methods pad the list with empty views up to the current LayoutMark
 * count. The constructor registers the model observer, the nickname listener and possibly the
 * camera, and releaseObj undoes these registrations.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.hardware.Camera;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive VideoModel messages, and PreviewSizeListener so the view showing
 * the local video can be resized when the camera preview size changes.
 */
public class VideoController implements Observer, CameraDeviceController.PreviewSizeListener {

    private static final String TAG = "VideoController";
    private Context context;
    /**
     * Holds the merged video list from the latest VideoModel message; its order is the target that
     * checkVideoPosition applies to videoScreenViews. It starts empty, so the first message
     * replaces it outright instead of being merged.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    private UserModel userModel;

    /**
     * 显示远端视频大小view的集合，数量等于小视频view+大视频view（最大一个）；
     */
    private ArrayList<VideoScreenView> videoScreenViews = new ArrayList<>();
    /**
     * Scratch list for removeEmptyVideoScreenView, cleared on each call; empty views are gathered
     * here first so that videoScreenViews is not modified while it is being scanned.
     */
    private ArrayList<VideoScreenView> emptyScreenViews = new ArrayList<>();
    private VideoModel videoModel;
    /**
     * Stays null until setVideoScreenChangeListener is called, so every notification below checks
     * it first.
     */
    private VideoScreenChangeListener videoChangeListener;
    /**
     * Starts at the four-view layout to match the four views the constructor creates;
     * onVideoRemove pads the list back up to this layout's value.
     */
    private LayoutMark layoutMark = LayoutMark.VideoLayoutFour;

    /**
     * 本地的视频信息对象
     */
    private VideoInfo localVideoInfo;

    /**
     * 本地视频View
     */
    private VideoScreenView localVideoScreenView;

    /**
     * 昵称变化监听，releaseObj 时移除
     */
    private UserHelper.UserStateUpdateListener nickNameChangedListener;

    public VideoController(Context context) {
        this.context = context;
        userModel = UserModel.getInstance();
        videoModel = VideoModel.getInstance();
        videoModel.addObserver(this);
        // The camera is opened only when MeetingUtils asks for it. A -1 result shows a toast, but
        // setup still continues and the preview listener is still registered.
        if (MeetingUtils.isNeedOpenCamera()) {
            int result = CameraDeviceController.getInstance().openCameraOnEnter(this.context);
            if (result == -1) {
                ToastUtils.longToast(R.string.hst_open_camera_failed);
            }
            CameraDeviceController.getInstance().setPreviewSizeListener(this);

            // The VNC camera block is the inverse of the current receive-video rule, so the camera
            // starts blocked when receiving video is disabled.
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());
        }

        // The listener is kept in a field so that releaseObj can remove this same instance.
        nickNameChangedListener = getNickNameChangedListener();
        userModel.addUserStateUpdateListener(nickNameChangedListener);

        // 初始创建四个视频view
        for (int i = 0; i < 4; i++) {
            VideoScreenView videoScreenView = new VideoScreenView(this.context);
            videoScreenViews.add(videoScreenView);
        }

        // The local preview view is kept out of videoScreenViews, so it is never counted,
        // reordered or handed to the listener's position updates.
        localVideoScreenView = new VideoScreenView(this.context);
        initLocalVideoScreenView();

    }

    /**
     * localVideoInfo must be created before it is attached, because the attach call reads the
     * field.
     */
    private void initLocalVideoScreenView() {
        // 创建本地的视频信息对象
        createLocalVideoInfo();
        // 对本地的VideoScreenView进行相关的设置
        localVideoScreenView.attachVideoInfoAndOpenVideo(localVideoInfo);
        localVideoScreenView.setClickable(false);
    }

    /**
     * 创建本地的视频信息对象
     */
    private void createLocalVideoInfo() {

        // A blank object is filled in by VideoModel. onVideoAdd later replaces this field with the
        // meeting's VideoInfo once the local user's video joins.
        localVideoInfo = new VideoInfo();
        VideoModel.getInstance().createLocalVideoInfo(localVideoInfo);

    }

    /**
     * 远端用户更改用户昵称，需要更新当前显示的视频
     */
    private UserHelper.UserStateUpdateListener getNickNameChangedListener() {
        // ATTR_NICKNAME is the update attribute filter passed to UserHelper, and the callback
        // runs on the main thread.
        return new UserHelper.UserStateUpdateListener(UserHelper.ATTR_NICKNAME, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
            @Override
            public void onUserStateUpdate(int updateAttr, BaseUser user, BaseUser[] updateUsers) {
                // The scan stops at the first view that has no VideoInfo, so only the views before
                // it are compared. Matching uses the user id alone, so every media view belonging
                // to that user gets the new nickname.
                for (VideoScreenView videoScreenView : videoScreenViews) {
                    if (videoScreenView.getVideoInfo() == null) break;
                    // 判断当前页面上是否有该用户的视频，如果有则更新用户昵称
                    if (videoScreenView.getVideoInfo().getUserId() == user.getUserID()) {
                        videoScreenView.updateUserName(user.getNickName());
                    }
                }
            }
        };
    }

    /**
     * Rebuilds videoInfos in the order of newVideoInfos. Each new entry that equals an old one is
     * stored as newVideoInfo.copyTo(old), and unmatched entries are added as given. For example,
     * old [A,B] and new [B,C] give [B.copyTo(oldB), C], and A is dropped. While old entries are
     * scanned, one that equals changeVideo turns changeVideo into changeVideo.copyTo(info), and
     * that result is what update hands to the handlers.
     */
    private VideoInfo copyVideoInfoList(List<VideoInfo> newVideoInfos, VideoInfo changeVideo) {
        List<VideoInfo> finalVideoInfos = new ArrayList<>();

        for (VideoInfo newVideoInfo : newVideoInfos) {
            boolean contains = false;
            for (VideoInfo info : videoInfos) {
                if (info.equals(changeVideo)) {
                    changeVideo = changeVideo.copyTo(info);
                }
                if (newVideoInfo.equals(info)) {
                    finalVideoInfos.add(newVideoInfo.copyTo(info));
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                finalVideoInfos.add(newVideoInfo);
            }
        }
        videoInfos = finalVideoInfos;
        return changeVideo;
    }


    @Override
    public void update(Observable o, Object arg) {

        // The cast assumes every notification carries a VideoObserverMessage; any other argument
        // type throws ClassCastException.
        VideoModel.VideoObserverMessage observerMessage = (VideoModel.VideoObserverMessage) arg;
        VideoInfo changeVideo = observerMessage.getChangedVideoInfo();
        // With no earlier list, the message's list is taken as is and changeVideo stays the
        // message's own object.
        if (videoInfos == null || videoInfos.size() == 0) {
            videoInfos = observerMessage.getMessage();
        } else {
            changeVideo = copyVideoInfoList(observerMessage.getMessage(), changeVideo);
        }
        // Message types not listed here get no handling, but videoInfos has still been updated
        // above.
        switch (observerMessage.getMessageType()) {
            case VIDEO_ADD:
                onVideoAdd(changeVideo);
                break;
            case VIDEO_REMOVE:
                onVideoRemove(changeVideo);
                break;
            case VIDEO_CHANGE_POS:
                onVideoPositionChange();
                break;
            case VIDEO_FULL_SCREEN:
                onVideoFullScreen(changeVideo);
                break;
            case VIDEO_UPDATE_RECEIVE_STATE:
                // This type reads changeVideo directly, so a message of this type must carry a
                // changed VideoInfo.
                onVideoUpdateReceiveState(changeVideo.isReceiveVideo());
                break;

            case VIDEO_OPEN_RENDER:
                onOpenRemoteVideo(changeVideo);
                break;

            case VIDEO_LOCAL_DISABLE:
                onChangeLocalVideoDisable(changeVideo);
                break;
        }
        Logger.debug(TAG,"==========================");
        for (VideoInfo info : videoInfos) {
            Logger.debug(TAG, info.toString());
        }
    }

    /**
     * Acts only on the local user's VideoInfo. It finds the meeting view holding an equal info and
     * applies the model's current camera-disable flag, not a value from the message. If no view
     * shows it, it logs and returns.
     */
    private void onChangeLocalVideoDisable(VideoInfo changeVideo) {
        if (changeVideo == null || !changeVideo.isLocalUser()) return;
        Logger.info(TAG, "changeLocalVideoDisable:" + changeVideo.isLocalUser());

        VideoScreenView currentView = null;
        for (VideoScreenView screenView : videoScreenViews) {
            VideoInfo info = screenView.getVideoInfo();
            if (info == null) {
                continue;
            }
            if (info.equals(changeVideo)) {
                currentView = screenView;
                break;
            }
        }
        if (currentView == null) {
            Logger.error("testing", "shit!!!!!!");
            return;
        }
        currentView.disableVideo(videoModel.isDisableCamera());
    }

    /**
     * Uses the same equals-based lookup as findVideoViewByVideoInfo, then lets the matching view
     * open the remote stream; if nothing matches, nothing happens.
     */
    private void onOpenRemoteVideo(VideoInfo changeVideo) {
        VideoScreenView currentView = null;
        for (VideoScreenView screenView : videoScreenViews) {
            VideoInfo info = screenView.getVideoInfo();
            if (info == null) {
                continue;
            }
            if (info.equals(changeVideo)) {
                currentView = screenView;
                break;
            }
        }
        if (currentView == null) {
            Logger.error("testing", "shit!!!!!!");
            return;
        }
        currentView.onOpenRemoteVideo();
    }

    /**
     * 有视频添加的情况
     */
    private void onVideoAdd(VideoInfo newVideoInfo) {
        // If there are at least as many views as infos, the view at the new info's position is
        // fetched, then replaced by the first empty view in list order if one exists. For example,
        // with four views where index 1 is empty and the new position is 2, index 1 is used.
        // Otherwise a new view is appended. The get call throws if the position is beyond the
        // list.
        VideoScreenView curVideoScreenView = null;
        if (videoScreenViews.size() >= videoInfos.size()) {
            curVideoScreenView = videoScreenViews.get(newVideoInfo.getPosition());
            if (curVideoScreenView != null) {
                for (VideoScreenView screenView : videoScreenViews) {
                    if (screenView.getVideoInfo() != null) continue;
                    curVideoScreenView = screenView;
                    break;
                }
            }
        } else {
            curVideoScreenView = new VideoScreenView(context);
            videoScreenViews.add(curVideoScreenView);
        }

        // 如果当前videoScreenView没有数据，则设置数据
        if (curVideoScreenView != null && curVideoScreenView.getVideoInfo() == null) {
            curVideoScreenView.attachVideoInfoAndOpenVideo(newVideoInfo);
        }

        // if a video is full screen, the newly joined video is paused; otherwise refresh the positions
        if (videoChangeListener != null && curVideoScreenView != null) {
            videoChangeListener.onVideoScreenAdd(curVideoScreenView);
            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            } else {
                curVideoScreenView.pauseOrPlayVideo(true, true);
            }
        }

        // 如果当前本地用户加入会议，则关闭本地预览view的视频并切换摄像头
        if (newVideoInfo.isLocalUser()) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            localVideoInfo = newVideoInfo;
        }
        Logger.debug(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * 有视频移除的情况
     */
    private void onVideoRemove(VideoInfo videoInfo) {
        // 1. remove current info
        for (VideoScreenView screenView : videoScreenViews) {
            if (screenView.getVideoInfo() == null) continue;
            // Matching uses user id and media id rather than equals. The break right after remove
            // stops the for-each before its iterator advances over the changed list, which would
            // otherwise throw ConcurrentModificationException.
            if (screenView.getVideoInfo().getUserId() == videoInfo.getUserId() &&
                    screenView.getVideoInfo().getMediaId() == videoInfo.getMediaId()) {
                screenView.detachVideoInfoAndCloseVideo();
                videoScreenViews.remove(screenView);
                if (videoChangeListener != null) {
                    videoChangeListener.onVideoScreenRemove(screenView);
                    if (!videoModel.hasVideoFullScreen()) {
                        videoChangeListener.onVideoPositionChange(videoScreenViews);
                    }
                }
                break;
            }
        }

        // 2. Add an empty videoScreenView if below the layout size
        if (videoScreenViews.size() < layoutMark.getValue()) {
            // Refills one empty slot at the end. For example, in the four-view layout with 4
            // views, removing one leaves 3, which is below 4, so one view is added and the
            // listener gets onVideoScreenAdd.
            addVideoScreenViews(1);
        }

        // 3. Recover local video
        if (videoInfo.isLocalUser()) {
            // When the local user's video leaves the meeting, the same VideoInfo is put back on
            // the preview view so the local camera shows again.
            localVideoScreenView.attachVideoInfoAndOpenVideo(videoInfo);
        }
        Logger.debug(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }


    /**
     * 视频位置发生变化
     */
    private void onVideoPositionChange() {

        // 根据当前视频的顺序和videoScreenView的顺序，调整videoScreenView的集合顺序（包括最大一个的视频）
        checkVideoPosition();

        // 通知页面去改变View的位置
        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()) {
            // The list is reordered even during full screen; only the listener refresh is held
            // back, and onVideoFullScreen pushes the order once full screen ends.
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }

        for (VideoScreenView videoScreenView : videoScreenViews) {
            if(videoScreenView.getVideoInfo() != null)
                Logger.debug(TAG,"videoScreenView : getVideoInfo: " + videoScreenView.getVideoInfo().toString());
        }

    }


    /**
     * 检测videoScreenViews 与videoInfos 中对应位置的VideoInfo是否一致
     * 不一致，则交换。保证同一位置的VideoInfo与videoScreenView是同一个人
     */
    private void checkVideoPosition() {

        // Walks index i up to the shorter of the two lists, comparing by user id and media id.
        // When the view at i shows something else, the view that holds videoInfos[i] is removed
        // and re-inserted at i, shifting the views in between by one. For example, infos [A,B,C]
        // with views [B,A,C]: at i=0 the view at j=1 holds A and moves to 0, giving [A,B,C].
        // Indexes where either side has no info are skipped.
        List<VideoInfo> listCopy = new ArrayList<>();
        listCopy.addAll(videoInfos);
        for (int i = 0; i < listCopy.size() && i < videoScreenViews.size(); i++) {

            VideoInfo videoInfo = listCopy.get(i);
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            if (videoInfo != null && videoScreenView.getVideoInfo() != null) {
                if (videoInfo.getUserId() != videoScreenView.getVideoInfo().getUserId()
                        || videoInfo.getMediaId() != videoScreenView.getVideoInfo().getMediaId()) {

                    // 1.如果不同，则找到对应位置的videoInfo所在的屏幕显示位，
                    // 2.将找到的屏幕显示移动到目标位置，完成交换
                    for (int j = 0; j < listCopy.size() && j < videoScreenViews.size(); j++) {
                        VideoScreenView screenView = videoScreenViews.get(j);
                        if (screenView != null && screenView.getVideoInfo() != null &&
                                screenView.getVideoInfo().getUserId() == listCopy.get(i).getUserId() &&
                                screenView.getVideoInfo().getMediaId() == listCopy.get(i).getMediaId()) {
                            videoScreenViews.add(i, videoScreenViews.remove(j));
                            Logger.debug(TAG,j + "--------->" + i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 全屏处理事件
     */
    private void onVideoFullScreen(VideoInfo fullVideoInfo) {

        // without receive permission, clear the full screen state
        if (!fullVideoInfo.isReceiveVideo() && fullVideoInfo.isFullScreen()) {
            videoModel.broadcastVideoFullScreen(fullVideoInfo, false);
            return;
        }

        VideoScreenView videoScreenView = findVideoViewByVideoInfo(fullVideoInfo);
        if (videoChangeListener != null && videoScreenView != null) {
            videoChangeListener.onVideoFullScreen(videoScreenView);
            // When leaving full screen, the order is restored and pushed to the listener, because
            // add, remove and position changes skip the layout refresh while any video is full
            // screen.
            videoScreenView.pauseOrPlayVideo(false, false);
            if (!fullVideoInfo.isFullScreen()) {
                checkVideoPosition();
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            }
        }
    }

    /**
     * 视频推送权限发生改变
     */
    private void onVideoUpdateReceiveState(boolean receiveVideo) {
        // Audio meetings ignore receive-state changes completely.
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            // 设置屏蔽VNC查看本地摄像头
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!receiveVideo);

            if (!receiveVideo) {
                // 如果推送名单里没有了，同时视频全屏，则有可能本地全屏，因此需要重置全屏情况
                VideoScreenView fullScreenVideoView = getFullScreenView();
                // The full-screen state is cleared only when a listener is set and some view is
                // flagged full screen.
                if (fullScreenVideoView != null && videoChangeListener != null) {
                    videoModel.broadcastVideoFullScreen(fullScreenVideoView.getVideoInfo(), false);
                }
            }

            if (videoChangeListener != null) {
                videoChangeListener.onVideoRecStateChanged(receiveVideo, videoScreenViews);
            }

        }
    }

    /**
     * 暂停或播放全屏视频之外的所有视频
     */
    public void pauseOrPlayVideosExcludeFullVideo(boolean isPlay) {

        // The full-screen view and views with no info are left untouched, and the same flag is
        // passed for both arguments.
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null &&
                    !videoScreenView.getVideoInfo().isFullScreen()) {
                videoScreenView.pauseOrPlayVideo(isPlay, isPlay);
            }
        }
    }

    /**
     * Uses the same filter as pauseOrPlayVideosExcludeFullVideo: it skips views with no info and
     * the full-screen view.
     */
    public void setVideoHideFlagExcludeFullVideo(boolean isHide) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null &&
                    !videoScreenView.getVideoInfo().isFullScreen()) {
                videoScreenView.setHideFlag(isHide);
            }
        }
    }

    public void hideOrShowScrollVideos(boolean isHide) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            // The big view is found through the view's own isBigVideoView flag rather than by
            // index 0, and empty slots are skipped.
            if (videoScreenView.isBigVideoView()) continue;
            if (videoScreenView.getVideoInfo() == null) continue;

            videoScreenView.hideOrShowVideo(isHide);
        }
    }

    /**
     * Returns the first view whose VideoInfo equals the argument, or null if there is none. Only
     * meeting views are searched, never the local preview view.
     */
    private VideoScreenView findVideoViewByVideoInfo(VideoInfo videoInfo) {
        for (VideoScreenView screenView : videoScreenViews) {
            VideoInfo info = screenView.getVideoInfo();
            if (info == null) {
                continue;
            }
            if (info.equals(videoInfo)) {
                return screenView;
            }
        }
        return null;
    }

    /**
     * Returns the first view whose info is flagged full screen, or null, after skipping null views
     * and empty views.
     */
    private VideoScreenView getFullScreenView() {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView == null || videoScreenView.getVideoInfo() == null) {
                continue;
            }
            if (videoScreenView.getVideoInfo().isFullScreen()) {
                return videoScreenView;
            }
        }
        return null;
    }


    /**
     * 获取大屏VideoScreenView
     */
    public VideoScreenView getBigVideoScreenView() {
        // Index 0 is the big view; the method returns null when the list is empty, as it is after
        // releaseObj.
        if (videoScreenViews.size() == 0) return null;
        return videoScreenViews.get(0);
    }

    /**
     * 获取本地视频
     */
    public VideoInfo getLocalVideoInfo() {
        return localVideoInfo;
    }

    public VideoScreenView getLocalVideoScreenView() {
        return localVideoScreenView;
    }

    /**
     * 获取底部的滚动列表VideoScreenViews
     */
    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        // Builds a new list on each call, so changing it leaves videoScreenViews unchanged; it is
        // empty when there are zero or one views.
        return subVideoScreenViews(videoScreenViews);
    }

    /**
     * 去除大屏view，只获取列表小屏view;
     */
    private ArrayList<VideoScreenView> subVideoScreenViews(ArrayList<VideoScreenView> videoViews) {

        ArrayList<VideoScreenView> scrollViews = new ArrayList<>();

        for (int i = 1; i < videoViews.size(); i++) {
            scrollViews.add(videoViews.get(i));
        }
        return scrollViews;
    }

    /**
     * 释放本地对象
     */
    public void releaseObj() {
        // Releases views, the observer, the nickname listener, the camera and the preview
        // listener. The VNC camera block is reset to false so the next session starts unblocked.
        this.videoScreenViews.clear();
        VideoModel.getInstance().deleteObserver(this);
        userModel.removeUserStateUpdateListener(nickNameChangedListener);
        // The camera is closed under the same MeetingUtils check that opened it in the
        // constructor, evaluated again here. The views are cleared but not detached;
        // removeAllVideos is what closes their videos.
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }

        // The preview listener and the VNC block are reset whether or not a camera was opened.
        CameraDeviceController.getInstance().setPreviewSizeListener(null);
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(false);
    }

    /**
     * set listener
     */
    public void setVideoScreenChangeListener(VideoScreenChangeListener changeListener) {
        this.videoChangeListener = changeListener;
    }

    /**
     * 调整为四个视频view的布局
     */
    public void adjustVideoLayoutFourScreens() {

        // Empty views are removed first, then the list is padded to four. The returned value is
        // the list size after removal. For example, 6 views with 2 occupied leave 2, so 2 empty
        // views are added, giving 4. With 5 occupied views, 5 is over 4, so nothing is added and
        // no occupied view is removed.
        layoutMark = LayoutMark.VideoLayoutFour;
        // 调整videoScreenViews的集合大小
        int removeEmptySize = removeEmptyVideoScreenView();
        if (removeEmptySize <= LayoutMark.VideoLayoutFour.getValue()) {
            addVideoScreenViews(LayoutMark.VideoLayoutFour.getValue() - removeEmptySize);
        }

        // 通知View做相应的添加
        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()) {
            // Unlike the three-view and one-view layouts, this one skips the refresh while a video
            // is full screen.
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 调整为三个视频view的布局
     */
    public void adjustCultivateLayoutThreeScreens() {
        // Same steps as the four-view layout with a target of 3, but the listener is notified even
        // during full screen.
        layoutMark = LayoutMark.CultivateLayoutThree;
        // 调整videoScreenViews的集合大小
        int removeEmptySize = removeEmptyVideoScreenView();
        if (removeEmptySize <= LayoutMark.CultivateLayoutThree.getValue()) {
            addVideoScreenViews(LayoutMark.CultivateLayoutThree.getValue() - removeEmptySize);
        }

        // 通知View做相应的添加
        if (videoChangeListener != null) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 只保存一个videoView
     */
    public void adjustCultivateLayoutOneScreens() {
        // Same steps with a target of 1. For example, 4 empty views are all removed, leaving 0,
        // and then a single empty view is added.
        layoutMark = LayoutMark.CultivateLayoutOne;
        // 调整videoScreenViews的集合大小
        int removeEmptySize = removeEmptyVideoScreenView();
        if (removeEmptySize <= LayoutMark.CultivateLayoutOne.getValue()) {
            addVideoScreenViews(LayoutMark.CultivateLayoutOne.getValue() - removeEmptySize);
        }

        // 通知View做相应的添加
        if (videoChangeListener != null) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * Appends empty views at the end and reports each one to the listener; a count of zero or less
     * adds nothing. It returns the new size, which the callers here ignore.
     */
    private int addVideoScreenViews(int videoViewSize) {
        for (int i = 0; i < videoViewSize; i++) {
            VideoScreenView videoScreenView = new VideoScreenView(context);
            videoScreenViews.add(videoScreenView);
            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenAdd(videoScreenView);
            }
        }
        return videoScreenViews.size();
    }

    /**
     * 将空的videoScreenView全部移除
     */
    private int removeEmptyVideoScreenView() {
        emptyScreenViews.clear();
        for (int i = 0; i < videoScreenViews.size(); i++) {
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            if (videoScreenView == null) continue;
            // The size check runs before anything is removed, so with two or more views every
            // empty view is collected. Only a single remaining empty view is kept; for example,
            // [empty] stays, while [empty, empty] becomes [].
            if (videoScreenView.getVideoInfo() == null && videoScreenViews.size() > 1) {
                emptyScreenViews.add(videoScreenView);
            }
        }
        for (VideoScreenView screenView : emptyScreenViews) {
            videoScreenViews.remove(screenView);
            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenRemove(screenView);
            }
        }

        return videoScreenViews.size();
    }


    /**
     * 移除所有的视频
     */
    public void removeAllVideos() {

        // Videos are detached, but the views stay in the list, so the slot count and layout are
        // unchanged.
        for (VideoScreenView screenView : videoScreenViews) {
            if (screenView.getVideoInfo() == null) continue;
            screenView.detachVideoInfoAndCloseVideo();
        }
        if (localVideoScreenView != null && localVideoScreenView.getVideoInfo() != null) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        // Only a meeting view whose info equals localVideoInfo is resized; the separate preview
        // view is not searched.
        VideoScreenView view = findVideoViewByVideoInfo(localVideoInfo);
        if (view != null) {
            view.resetBigSurfaceViewParamsIfNeed();
        }
    }


    /**
     * videoView 显示的数量布局
     */
    private enum LayoutMark {
        // 单个视频布局
        CultivateLayoutOne(1),
        // 三个视频布局
        CultivateLayoutThree(3),
        // 四个视频布局
        VideoLayoutFour(4);

        /**
         * The number of view slots this layout keeps in videoScreenViews.
         */
        private int value = 0;

        LayoutMark(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }


    /**
     * Implemented by the page that lays out the views. onVideoPositionChange and
     * onVideoRecStateChanged receive the live videoScreenViews list, not a copy, with the big view
     * at index 0.
     */
    public interface VideoScreenChangeListener {

        void onVideoScreenAdd(VideoScreenView videoScreenView);

        void onVideoScreenRemove(VideoScreenView videoScreenView);

        void onVideoPositionChange(List<VideoScreenView> videoScreenViews);

        void onVideoFullScreen(VideoScreenView videoScreenView);

        void onVideoRecStateChanged(boolean isAccept, List<VideoScreenView> videoScreenViews);
    }

}
