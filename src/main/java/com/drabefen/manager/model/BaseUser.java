package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;

import java.util.List;

/**
 * A user in the meeting room, over the RoomUserInfo that the native room reports. The role
 * subclasses (listener, attender, chair) are made by UserFactory from the user's right code.
 * States are 0 none, 1 waiting (applying) and 2 done.
 */
public abstract class BaseUser {

    protected static final byte STATE_NONE = 0;
    protected static final byte STATE_WAIT = 1;
    protected static final byte STATE_DONE = 2;

    protected RoomUserInfo roomUserInfo;
    private boolean localUser;
    /** The local user is watching the own camera without broadcasting it. */
    private boolean watchVideo;
    /**
     * Kept apart from roomUserInfo.mediaShareState: updateShareId sets it, and update() overwrites
     * it only when the room's share state changes.
     */
    private byte mediaShareId;
    private byte mediaStreamType;

    public BaseUser(RoomUserInfo roomUserInfo) {
        this.roomUserInfo = copyOf(roomUserInfo);
        this.mediaShareId = roomUserInfo.mediaShareState;
    }

    /**
     * The room may hand the same object again with changed fields, so the user keeps its own copy
     * to tell what changed.
     */
    private static RoomUserInfo copyOf(RoomUserInfo info) {
        RoomUserInfo copy = new RoomUserInfo();
        copy.userId = info.userId;
        copy.userName = info.userName;
        copy.nickName = info.nickName;
        copy.userRight = info.userRight;
        copy.audioState = info.audioState;
        copy.videoState = info.videoState;
        copy.dataState = info.dataState;
        copy.vncState = info.vncState;
        copy.mediaShareState = info.mediaShareState;
        copy.enableOnlineInvitation = info.enableOnlineInvitation;
        // Only the channel list is carried over from the source's channel manager.
        if (info.vclmgr != null) {
            copy.vclmgr.getChannelList().addAll(info.vclmgr.getChannelList());
        }
        return copy;
    }

    /** True when the user is a chair. */
    public abstract boolean isChair();

    public abstract boolean isAttender();

    public abstract boolean isListener();

    /** True when the user may run the room (record, close other users' video and so on). */
    public abstract boolean checkHighestPermission();

    public long getUserID() {
        return roomUserInfo.userId;
    }

    /** The nick name, or the account name when the user set none. */
    public String getNickName() {
        if (roomUserInfo.nickName == null || roomUserInfo.nickName.isEmpty()) {
            return roomUserInfo.userName;
        }
        return roomUserInfo.nickName;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    void setLocalUser(boolean localUser) {
        this.localUser = localUser;
    }

    public boolean isEnableOnlineInvitation() {
        return roomUserInfo.enableOnlineInvitation;
    }

    public boolean hasWatchVideo() {
        return watchVideo;
    }

    void setWatchVideo(boolean watchVideo) {
        this.watchVideo = watchVideo;
    }

    public boolean isVideoDone() {
        return roomUserInfo.videoState == STATE_DONE;
    }

    public boolean isVideoNone() {
        return roomUserInfo.videoState == STATE_NONE;
    }

    public boolean isSpeechDone() {
        return roomUserInfo.audioState == STATE_DONE;
    }

    public boolean isSpeechNone() {
        return roomUserInfo.audioState == STATE_NONE;
    }

    public boolean isSpeechWait() {
        return roomUserInfo.audioState == STATE_WAIT;
    }

    public boolean isMainSpeakerDone() {
        return roomUserInfo.dataState == STATE_DONE;
    }

    public boolean isMainSpeakerWait() {
        return roomUserInfo.dataState == STATE_WAIT;
    }

    public boolean isMediaShareNone() {
        // Reads the tracked share id rather than the room's share state, so an updateShareId call
        // shows here.
        return mediaShareId == 0;
    }

    public boolean isVncNone() {
        return roomUserInfo.vncState == STATE_NONE;
    }

    public VideoChannelManager getVideoManager() {
        return roomUserInfo.vclmgr;
    }

    public List<VideoChannel> getVideoChannelList() {
        return roomUserInfo.vclmgr.getChannelList();
    }

    /**
     * Records the user's media share; a share id of 0 means the user shares no media.
     */
    public void updateShareId(byte shareId, byte streamType) {
        this.mediaShareId = shareId;
        this.mediaStreamType = streamType;
    }

    byte getMediaStreamType() {
        return mediaStreamType;
    }

    RoomUserInfo getRoomUserInfo() {
        return roomUserInfo;
    }

    /**
     * Takes the new state and returns the UserHelper attribute bits that changed.
     */
    int update(RoomUserInfo newInfo) {
        // Example: when only audioState and nickName differ, this returns ATTR_AUDIO |
        // ATTR_NICKNAME. Changes to userName, userId and enableOnlineInvitation set no bit.
        int changed = 0;
        // Copied for the same reason as in the constructor. roomUserInfo is replaced only at the
        // end, so the old values stay readable for the comparisons.
        RoomUserInfo info = copyOf(newInfo);
        RoomUserInfo old = roomUserInfo;
        if (old.userRight != info.userRight) {
            changed |= UserHelper.ATTR_RIGHT;
        }
        if (old.audioState != info.audioState) {
            changed |= UserHelper.ATTR_AUDIO;
        }
        if (old.videoState != info.videoState) {
            changed |= UserHelper.ATTR_VIDEO;
        }
        if (old.dataState != info.dataState) {
            changed |= UserHelper.ATTR_MAIN_SPEAKER;
        }
        if (old.mediaShareState != info.mediaShareState) {
            changed |= UserHelper.ATTR_MEDIA_SHARE;
            mediaShareId = info.mediaShareState;
        }
        if (old.vncState != info.vncState) {
            changed |= UserHelper.ATTR_VNC;
        }
        // Null-safe, so a nick name going from null to "" still counts as a change.
        if (!equalsText(old.nickName, info.nickName)) {
            changed |= UserHelper.ATTR_NICKNAME;
        }
        // A report without a channel manager keeps the old one and counts as no channel change.
        if (newInfo.vclmgr == null) {
            info.vclmgr = old.vclmgr;
        } else if (!old.vclmgr.getChannelList().equals(info.vclmgr.getChannelList())) {
            changed |= UserHelper.ATTR_AV_INFO;
        }
        roomUserInfo = info;
        return changed;
    }

    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getUserID() + ", name=" + getNickName() + "}";
    }
}
