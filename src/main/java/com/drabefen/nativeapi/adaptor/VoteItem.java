package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a vote: type 1 is single choice, otherwise multiple choice.
 */
public class VoteItem {

    private int type;
    private String content;
    /**
     * Never null on a new instance; getOptions returns the list itself.
     */
    private List<VoteOption> options = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<VoteOption> getOptions() {
        return options;
    }
}
