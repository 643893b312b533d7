package com.drabefen.nativeapi.adaptor;

/**
 * Audio channel of a room user, as handed to the native room with MeetingRoomConfState.userAvInfo;
 * the Java side sets no field of it.
 */
public class AudioChannel {
}
