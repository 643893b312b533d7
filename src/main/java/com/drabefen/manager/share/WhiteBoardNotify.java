package com.drabefen.manager.share;

import com.drabefen.manager.util.HandlerUtils;

/**
 * Receives whiteboard events (added, active, repaint, page, loading, loaded, closed, shown) and
 * hands them to WhiteBoardModel's observers on the main thread.
 */
public class WhiteBoardNotify {

    private WhiteBoardModel whiteBoardModel;

    void attach(WhiteBoardModel model) {
        this.whiteBoardModel = model;
    }

    /**
     * @param event one of the WhiteBoardModel.EVENT_* codes
     * @param wbId  the whiteboard, or -1 for a board that failed to load
     */
    void onWhiteBoardEvent(int event, long wbId) {
        // Read once, so a task goes to one model even if attach runs meanwhile. Before any attach,
        // events are dropped.
        WhiteBoardModel model = whiteBoardModel;
        if (model == null) {
            return;
        }
        // Observers always run on the main thread.
        HandlerUtils.postToMain(() -> model.dispatchEvent(event, wbId));
    }
}
