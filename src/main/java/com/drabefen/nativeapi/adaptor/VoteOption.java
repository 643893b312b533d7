package com.drabefen.nativeapi.adaptor;

/**
 * One choice of a vote question; localSel holds the local user's selection.
 */
public class VoteOption {

    private String strText;
    /**
     * The only field with a setter; the text and the count come filled in.
     */
    private boolean localSel;
    private int votedCount;

    public String getStrText() {
        return strText;
    }

    public boolean isLocalSel() {
        return localSel;
    }

    public void setLocalSel(boolean localSel) {
        this.localSel = localSel;
    }

    public int getVotedCount() {
        return votedCount;
    }
}
