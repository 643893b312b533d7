package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Singleton list of the videos shown in the meeting, in display order (position 0 is the big
 * video). Remote videos follow the users' video state; the local user may also watch the own
 * camera. Observers get a {@link VideoObserverMessage} on the main thread for every change.
 */
public class VideoModel extends Observable {

    private static final String TAG = "VideoModel";
    private static VideoModel instance;

    /**
     * Each element's position equals its index; every removal or swap renumbers.
     */
    private final List<VideoInfo> videoInfos = new ArrayList<>();
    private boolean disableCamera;
    /** Whether remote videos are received, from the user's receive-video setting. */
    private boolean receiveVideo = true;

    private VideoModel() {
    }

    public static synchronized VideoModel getInstance() {
        if (instance == null) {
            instance = new VideoModel();
        }
        return instance;
    }

    public enum MessageType {
        VIDEO_ADD,
        VIDEO_REMOVE,
        VIDEO_CHANGE_POS,
        VIDEO_FULL_SCREEN,
        VIDEO_UPDATE_RECEIVE_STATE,
        VIDEO_OPEN_RENDER,
        VIDEO_LOCAL_DISABLE
    }

    /**
     * One change: its type, the video it concerns and a copy of the whole list after it.
     */
    public static class VideoObserverMessage {
        private final MessageType messageType;
        private final VideoInfo changedVideoInfo;
        private final List<VideoInfo> message;

        VideoObserverMessage(MessageType messageType, VideoInfo changedVideoInfo, List<VideoInfo> message) {
            this.messageType = messageType;
            this.changedVideoInfo = changedVideoInfo;
            this.message = message;
        }

        public MessageType getMessageType() {
            return messageType;
        }

        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }

        public List<VideoInfo> getMessage() {
            return message;
        }
    }

    public synchronized boolean isDisableCamera() {
        return disableCamera;
    }

    /**
     * While the camera is disabled the local video sends a still picture instead of the camera.
     */
    public void setDisableCamera(boolean disable) {
        VideoInfo local;
        synchronized (this) {
            disableCamera = disable;
            local = findLocal();
        }
        // With no local video in the list, a detached local VideoInfo at position -1 is broadcast
        // instead.
        if (local == null) {
            local = new VideoInfo();
            createLocalVideoInfo(local);
        }
        broadcast(MessageType.VIDEO_LOCAL_DISABLE, local);
    }

    /**
     * Shows a user's video channel; the local user's channel 0 is the own camera preview.
     */
    public void addVideoById(long userId, byte mediaId) {
        VideoInfo info;
        synchronized (this) {
            // There is only one video per user and channel; a repeat add does nothing and
            // broadcasts nothing.
            if (find(userId, mediaId) != null) {
                return;
            }
            BaseUser user = UserModel.getInstance().getUserById(userId);
            info = new VideoInfo();
            info.userId = userId;
            info.mediaId = mediaId;
            info.setUser(user);
            // The user may not be known yet. In that case the local flag comes from the local id.
            info.isLocalUser = user != null ? user.isLocalUser() : userId == UserModel.getInstance().getLocalUserId();
            // The local video is always received; remote ones follow the receive-video setting.
            info.isReceiveVideo = info.isLocalUser || receiveVideo;
            info.position = videoInfos.size();
            videoInfos.add(info);
            // A local preview opened while not broadcasting sets the watch-video flag, which keeps
            // it open when onUserVideoChanged sees the video off.
            if (info.isLocalUser && user != null && !user.isVideoDone()) {
                user.setWatchVideo(true);
            }
        }
        Logger.info(TAG, "add video " + userId + "/" + mediaId);
        broadcast(MessageType.VIDEO_ADD, info);
    }

    public void removeVideoById(long userId, byte mediaId) {
        VideoInfo info;
        synchronized (this) {
            info = find(userId, mediaId);
            if (info == null) {
                return;
            }
            videoInfos.remove(info);
            renumber();
            // Closing the local video clears the watch-video flag.
            if (info.isLocalUser && info.getVideoUser() != null) {
                info.getVideoUser().setWatchVideo(false);
            }
        }
        Logger.info(TAG, "remove video " + userId + "/" + mediaId);
        broadcast(MessageType.VIDEO_REMOVE, info);
    }

    /**
     * Fills the video of the local camera (channel 0) into the given object.
     */
    public void createLocalVideoInfo(VideoInfo videoInfo) {
        BaseUser local = UserModel.getInstance().getLocalUser();
        videoInfo.userId = local != null ? local.getUserID() : UserModel.getInstance().getLocalUserId();
        videoInfo.mediaId = 0;
        videoInfo.isLocalUser = true;
        videoInfo.isReceiveVideo = true;
        videoInfo.isFullScreen = false;
        videoInfo.position = -1;
        videoInfo.setUser(local);
    }

    /**
     * Moves the given video to the big position 0 and the big one to its place.
     */
    public void broadcastSwitchWithFirstVideo(VideoInfo videoInfo) {
        VideoInfo info;
        synchronized (this) {
            info = find(videoInfo.userId, videoInfo.mediaId);
            // A missing video, or the one already first, does nothing.
            if (info == null || info.position == 0 || videoInfos.isEmpty()) {
                return;
            }
            int index = videoInfos.indexOf(info);
            VideoInfo first = videoInfos.get(0);
            // This is a swap, not a shift: for [A, B, C], moving C gives [C, B, A].
            videoInfos.set(0, info);
            videoInfos.set(index, first);
            renumber();
        }
        broadcast(MessageType.VIDEO_CHANGE_POS, info);
    }

    /**
     * Puts one video into full screen (any other leaves it), or takes it out.
     */
    public void broadcastVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        VideoInfo info;
        synchronized (this) {
            info = find(videoInfo.userId, videoInfo.mediaId);
            if (info == null) {
                return;
            }
            // Taking one video out of full screen leaves no video in full screen.
            for (VideoInfo other : videoInfos) {
                other.isFullScreen = false;
            }
            info.isFullScreen = fullScreen;
        }
        broadcast(MessageType.VIDEO_FULL_SCREEN, info);
    }

    public synchronized boolean hasVideoFullScreen() {
        for (VideoInfo info : videoInfos) {
            if (info.isFullScreen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a user's video channel when it is not shown, closes it when it is.
     */
    public void switchVideoState(BaseUser user, byte channelId) {
        if (user == null) {
            return;
        }
        boolean shown;
        synchronized (this) {
            shown = find(user.getUserID(), channelId) != null;
        }
        if (shown) {
            removeVideoById(user.getUserID(), channelId);
        } else {
            addVideoById(user.getUserID(), channelId);
        }
    }

    /**
     * The receive-video setting changed: every remote video takes the new receive state.
     */
    public void setReceiveVideo(boolean receive) {
        VideoInfo changed;
        synchronized (this) {
            // An unchanged setting does nothing, so startMeeting with the same value broadcasts
            // nothing.
            if (receiveVideo == receive) {
                return;
            }
            receiveVideo = receive;
            for (VideoInfo info : videoInfos) {
                info.isReceiveVideo = info.isLocalUser || receive;
            }
            // The message carries the first remote video, or a placeholder with user id -1 when no
            // remote video is shown.
            changed = new VideoInfo();
            changed.isReceiveVideo = receive;
            changed.userId = -1;
            for (VideoInfo info : videoInfos) {
                if (!info.isLocalUser) {
                    changed = info;
                    break;
                }
            }
        }
        broadcast(MessageType.VIDEO_UPDATE_RECEIVE_STATE, changed);
    }

    /**
     * A user's video or channel list changed: a user who broadcasts shows the video channels, a
     * user who stops has them closed.
     */
    void onUserVideoChanged(BaseUser user) {
        List<VideoChannel> channels = user.getVideoChannelList();
        if (user.isVideoDone()) {
            // Once the local user broadcasts, the watch flag is dropped, so a later stop closes
            // the preview too.
            if (user.isLocalUser()) {
                user.setWatchVideo(false);
            }
            // A user with no listed channels shows channel 0.
            if (channels.isEmpty()) {
                openOrAdd(user, (byte) 0);
            } else {
                for (VideoChannel channel : channels) {
                    openOrAdd(user, channel.id);
                }
            }
        } else if (!user.hasWatchVideo()) {
            removeUserVideos(user.getUserID());
        }
    }

    private void openOrAdd(BaseUser user, byte mediaId) {
        VideoInfo info;
        synchronized (this) {
            info = find(user.getUserID(), mediaId);
            if (info != null) {
                // An open video takes the current user object, which a right change may have
                // replaced.
                info.setUser(user);
            }
        }
        if (info == null) {
            addVideoById(user.getUserID(), mediaId);
        } else {
            broadcast(MessageType.VIDEO_OPEN_RENDER, info);
        }
    }

    /** Closes every video of a user, e.g. when the user leaves. */
    void removeUserVideos(long userId) {
        List<VideoInfo> toRemove = new ArrayList<>();
        synchronized (this) {
            for (VideoInfo info : videoInfos) {
                if (info.userId == userId) {
                    toRemove.add(info);
                }
            }
        }
        // Videos are removed outside the lock, one at a time, since each removal renumbers and
        // broadcasts.
        for (VideoInfo info : toRemove) {
            removeVideoById(info.userId, info.mediaId);
        }
    }

    /** Forgets every video, when the meeting ends. */
    synchronized void clear() {
        // receiveVideo stays as it was, and observers are not told.
        videoInfos.clear();
        disableCamera = false;
    }

    /**
     * Callers hold the lock.
     */
    private VideoInfo find(long userId, byte mediaId) {
        for (VideoInfo info : videoInfos) {
            if (info.userId == userId && info.mediaId == mediaId) {
                return info;
            }
        }
        return null;
    }

    private VideoInfo findLocal() {
        for (VideoInfo info : videoInfos) {
            if (info.isLocalUser) {
                return info;
            }
        }
        return null;
    }

    private void renumber() {
        for (int i = 0; i < videoInfos.size(); i++) {
            videoInfos.get(i).position = i;
        }
    }

    private void broadcast(MessageType type, VideoInfo changed) {
        List<VideoInfo> copy = new ArrayList<>();
        // The changed video is the list's own element when it is in the list, so observers that
        // keep the list see its later changes on the object they hold.
        VideoInfo changedCopy = null;
        synchronized (this) {
            for (VideoInfo info : videoInfos) {
                VideoInfo c = info.copyTo();
                copy.add(c);
                if (c.equals(changed)) {
                    changedCopy = c;
                }
            }
        }
        // When a snapshot entry equals the given video, that entry is the changed video.
        // Otherwise, for example after a removal, it is changed.copyTo(). Either way, observers
        // never get the list's own elements.
        VideoObserverMessage message = new VideoObserverMessage(type,
                changedCopy != null ? changedCopy : changed.copyTo(), copy);
        // On the UI thread, observers run before this returns. From any other thread, they run
        // later on the main thread.
        if (UiHelper.isUiThread()) {
            setChanged();
            notifyObservers(message);
        } else {
            HandlerUtils.postToMain(() -> {
                setChanged();
                notifyObservers(message);
            });
        }
    }
}
