package com.drabefen.manager.model;

/**
 * What is known of the meeting the user is in; MeetingModel hands it to its observers when the
 * layout changes.
 */
public class MeetingInfo {
    public long meetingId;
    public String meetingName;
    /** Code that others use to join this meeting; null until the room sends it. */
    public String inviteCode;
    public boolean audioMeeting;
    /**
     * A new MeetingInfo starts in the standard layout, with no data active and not full screen.
     */
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.STANDARD_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_NONE;
    /** True while the data window (whiteboard, vote, share) is the main area. */
    public boolean dataLayout;
    public MeetingModel.FullType fullType = MeetingModel.FullType.NOT_FULL_SCREEN;
}
