package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.HandlerUtils;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Presenter for the annotation screen: it hands the board on show to the view and repaints the
 * view when that board changes (strokes of other members, page turns).
 */
public class MarkWhiteBoardPresenterImpl implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter, Observer {

    private IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardView;

    public MarkWhiteBoardPresenterImpl(IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardView) {
        this.markWhiteBoardView = markWhiteBoardView;
        this.markWhiteBoardView.setPresenter(this);
        WhiteBoardModel.getInstance().addObserver(this);
    }

    /**
     * The board that the data area shows, or null when the shown share is not a board.
     */
    @Override
    public WhiteBoard getWhiteBoard() {
        return WhiteBoardManager.getById(ShareBeanManager.getShowId());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Same map as the other whiteboard observers: {"event": Long, "wbid": Long}; 3 repaint, 4 page.
        Map map = (Map) arg;
        // The values are boxed Long, so each is unboxed to long before narrowing; a direct (int)
        // cast would throw. A missing key throws a NullPointerException on unboxing.
        int event = (int) ((long) map.get("event"));
        long wbid = (long) map.get("wbid");
        // Changes to boards other than the one on show are ignored.
        if ((event == WhiteBoardModel.EVENT_REPAINT || event == WhiteBoardModel.EVENT_PAGE) && wbid == ShareBeanManager.getShowId()) {
            // The view is touched only on the main thread, whatever thread update runs on.
            HandlerUtils.postToMain(() -> markWhiteBoardView.refreshWhiteBoardView());
        }
    }
}
