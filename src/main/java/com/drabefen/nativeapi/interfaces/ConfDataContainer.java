package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * The engine's data container: login parameters (a cache that saveLoginParamFromCache writes to the
 * engine's config), the room to enter, the local user and the local media settings.
 */
public class ConfDataContainer {

    private static ConfDataContainer instance = new ConfDataContainer();

    public static ConfDataContainer getInstance() {
        return instance;
    }

    /**
     * @param mainPath      安装目录
     * @param fileUploadUrl 文件上传 URL
     * @param pageUrl       XHTML 页面所在处
     */
    public native void init(String mainPath, String fileUploadUrl, String pageUrl, String reserved);

    public native LoginParam getLoginInfoFromCache();

    /**
     * Writes the cache only; call saveLoginParamFromCache afterwards for the change to reach the
     * engine's config.
     */
    public native void setLoginInfoToCache(LoginParam loginParam);

    public native void saveLoginParamFromCache();

    /**
     * @return false when the room cannot be used
     */
    public native boolean setCurrentRoomInfo(RoomInfo roomInfo);

    /**
     * Alternative to setCurrentRoomInfo that takes the room id and node id instead of a RoomInfo.
     */
    public native boolean setCurrentRoomInfoByRoomID(long roomId, String roomNodeId);

    public native void exitMeetingRoom();

    public native void applyVideoParam(VideoParam videoParam);

    public native long getLocalUserId();

    /**
     * true mutes the local audio, false unmutes it.
     */
    public native void setAudioMute(boolean mute);
}
