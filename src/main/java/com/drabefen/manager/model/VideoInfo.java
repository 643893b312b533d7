/*
 * Holds the state of one video stream, identified only by user id plus media id: equals and
 * hashCode use just those two, so infos for the same stream match whatever their position or
 * flags. copyTo carries all fields across. The reported receive state can be overridden by the
 * attached user.
 */
package com.drabefen.manager.model;

public class VideoInfo {
    protected long userId;
    /**
     * Starts at 0 and, together with userId, forms the identity used by equals and hashCode.
     */
    protected byte mediaId = 0;
    protected int position;//视频位置信息
    protected boolean isLocalUser;
    protected boolean isFullScreen;
    protected boolean isReceiveVideo;//是否接收
    private BaseUser videoUser;
    private boolean isOpenVideo;//是否开启视频

    public void setUser(BaseUser user) {
        videoUser = user;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }


    public VideoInfo copyTo() {
        return copyTo(null);
    }

    /**
     * A null argument gets a fresh instance; otherwise the given object is overwritten and
     * returned, letting callers reuse it. The user reference is shared, not duplicated.
     */
    public VideoInfo copyTo(VideoInfo mInfo) {
        if (mInfo == null) {
            mInfo = new VideoInfo();
        }
        mInfo.userId = this.userId;
        mInfo.mediaId = this.mediaId;
        mInfo.position = this.position;
        mInfo.isLocalUser = this.isLocalUser;
        mInfo.isFullScreen = this.isFullScreen;
        mInfo.isReceiveVideo = this.isReceiveVideo;
        mInfo.videoUser = this.videoUser;
        mInfo.isOpenVideo = this.isOpenVideo;
        return mInfo;
    }


    @Override
    public int hashCode() {
        // Sums both keys before narrowing to int, e.g. userId 10 and mediaId 2 give 12; equal keys
        // always give equal hashes, matching equals.
        return (int) (userId + mediaId);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoInfo) {
            if (this.mediaId == ((VideoInfo) o).mediaId) {
                if (this.userId == ((VideoInfo) o).userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
                ", userId=" + userId +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                '}';
    }

    public long getUserId() {
        return userId;
    }

    public byte getMediaId() {
        return mediaId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLocalUser() {
        return isLocalUser;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public boolean isReceiveVideo() {
        if (videoUser == null) {
            return isReceiveVideo;
        } else if (videoUser.isLocalUser() && videoUser.hasWatchVideo() && !videoUser.isVideoDone()) {
            return true;
        }
        return isReceiveVideo;
    }
}
