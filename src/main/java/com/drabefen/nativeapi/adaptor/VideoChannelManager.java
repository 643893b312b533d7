package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * The video channels of one room user.
 */
public class VideoChannelManager {

    private ArrayList<VideoChannel> channelList = new ArrayList<>();

    /**
     * Returns the live list, not a copy; edits change this manager.
     */
    public ArrayList<VideoChannel> getChannelList() {
        return channelList;
    }

    public void clear() {
        channelList.clear();
    }
}
