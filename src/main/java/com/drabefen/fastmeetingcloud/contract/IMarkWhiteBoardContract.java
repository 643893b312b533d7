package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * Contract between the annotation screen (MarkWhiteBoardFragment) and its presenter
 * (MarkWhiteBoardPresenterImpl).
 */
public interface IMarkWhiteBoardContract {

    interface IMarkWhiteBoardView {
        void setPresenter(IMarkWhiteBoardPresenter presenter);

        void refreshWhiteBoardView();

        void stopDraw(boolean stop);
    }

    interface IMarkWhiteBoardPresenter {
        /**
         * The board being annotated, or null when none is shown.
         */
        WhiteBoard getWhiteBoard();
    }
}
