package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote started in the meeting: its questions, creator and duration, plus the local start time and
 * whether the local user has answered.
 */
public class VoteInfo {

    private long voteId;
    private String voteName;
    private String voteDesc;
    private int allUserCount;
    private long createUserId;
    private int durationMinute;
    private boolean rememNameVote;
    /**
     * Never null on a new instance; getVoteItems returns this list itself, so callers can add to
     * it.
     */
    private List<VoteItem> voteItems = new ArrayList<>();
    /**
     * Local start time, one of only two fields with a setter; the rest come filled in.
     */
    private long startTime;
    private boolean vote;

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public String getVoteName() {
        return voteName;
    }

    public String getVoteDesc() {
        return voteDesc;
    }

    public int getAllUserCount() {
        return allUserCount;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public int getDurationMinute() {
        return durationMinute;
    }

    /**
     * Whether the vote is open (named) rather than anonymous.
     */
    public boolean isRememNameVote() {
        return rememNameVote;
    }

    public List<VoteItem> getVoteItems() {
        return voteItems;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isVote() {
        return vote;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }
}
