package com.drabefen.nativeapi.adaptor;

/**
 * Login parameters of the meeting engine: how the user logs in (1 account, 2 anonymous), into which
 * room, and whether the last meeting was left normally.
 */
public class LoginParam {
    public long loginRoomID;
    public String userPassword;
    public String lastUserName;
    public String lastNickName;
    /**
     * Set before answering StartupRoomConfStateNotify.inputRoomPassword with
     * startupMeetingRoomWhenInputRoomPassWord; a wrong one brings the prompt again.
     */
    public String roomPassword;
    public String lastServerAddr;
    public boolean loginWithUnRegister;
    public boolean saveUserPassword;
    public boolean exitNormalOnMeetingRoom;
    public int userLoginType;
}
