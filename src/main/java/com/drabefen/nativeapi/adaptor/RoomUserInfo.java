package com.drabefen.nativeapi.adaptor;

/**
 * A user in the meeting room as the native room reports it. The state fields hold 0 (none),
 * 1 (applying/waiting) or 2 (done).
 */
public class RoomUserInfo {
    public long userId;
    public String userName;
    public String nickName;
    /**
     * 1 listener, 2 attender, 3 chair.
     */
    public byte userRight;
    public byte audioState;
    public byte videoState;
    /**
     * Main speaker (data) state.
     */
    public byte dataState;
    /**
     * Screen share (VNC) state.
     */
    public byte vncState;
    public byte mediaShareState;
    public boolean enableOnlineInvitation;
    /**
     * Built with the object, so a fresh instance has a non-null manager with no channels.
     */
    public VideoChannelManager vclmgr = new VideoChannelManager();
}
