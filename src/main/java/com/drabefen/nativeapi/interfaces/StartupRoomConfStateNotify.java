package com.drabefen.nativeapi.interfaces;

/**
 * Callbacks of the startup flow that logs in to the meeting server and enters a room.
 */
public interface StartupRoomConfStateNotify {

    void onUserCancel();

    /**
     * Progress of the startup; a state above 3 means the server connection is up.
     */
    void onState(int state);

    void onSessionCreateFailed();

    void onSessionClosed();

    /**
     * The server asks for a newer client; startupMeetingRoomWhenUpdateLater goes on without it.
     */
    void onNeedUpdate(boolean force, String upgradeVersion, String[] downloadUrls);

    /**
     * End of a startup step: 0 means the room is entered, otherwise an error code.
     */
    void onActionResult(int result);

    /**
     * The room needs a password (or the one given was wrong); answer with
     * startupMeetingRoomWhenInputRoomPassWord after setting LoginParam.roomPassword.
     */
    void inputRoomPassword(String roomPassword);
}
