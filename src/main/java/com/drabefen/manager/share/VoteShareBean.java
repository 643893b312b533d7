/*
 * Carries one vote's information as an entry in the share list, set and read through its
 * accessors.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * A vote in the share list.
 */
public class VoteShareBean extends BaseShareBean {

    private VoteInfo voteInfo;

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }
}
