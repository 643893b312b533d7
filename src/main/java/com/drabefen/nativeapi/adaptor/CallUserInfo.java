package com.drabefen.nativeapi.adaptor;

/**
 * One callee of a phone meeting: the contact data sent with MeetingRoomConfState.callInvitation and
 * the call status (800 hung up, 801 accepted, 803 error, 808/809 dialing paths, 810 repeat call) that
 * the native room reports back.
 */
public class CallUserInfo {
    public long id;
    public String userPhoneNumber;
    public String userNickname;
    public String email;
    public String rank;
    public String company;
    public String address;
    /**
     * Filled from the native report; compare it with the codes in the class comment.
     */
    public int callStatus;
}
