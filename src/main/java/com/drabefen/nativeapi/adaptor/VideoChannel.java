package com.drabefen.nativeapi.adaptor;

/**
 * One video channel (camera) of a room user; operation tells the native side what to do with it
 * (3 closes it).
 */
public class VideoChannel {
    /**
     * Passed with its owner's user id to UserManager.writeUserVideoInfo.
     */
    public byte id;
    public byte operation;
    public String name;
}
