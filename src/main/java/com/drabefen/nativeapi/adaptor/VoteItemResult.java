package com.drabefen.nativeapi.adaptor;

/**
 * The local answer to one vote question: the question index and the indexes of the chosen options.
 */
public class VoteItemResult {

    private int item;
    /**
     * Option indexes within the question whose index is item.
     */
    private int[] selist;

    public void setItem(int item) {
        this.item = item;
    }

    public void setSelist(int[] selist) {
        this.selist = selist;
    }
}
