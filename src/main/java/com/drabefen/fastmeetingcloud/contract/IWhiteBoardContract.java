package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardView;

/**
 * Contract between the whiteboard area (WhiteBoardFragment) and its presenter
 * (WhiteBoardPresenterImpl). The presenter also takes the board view's page and tap callbacks.
 */
public interface IWhiteBoardContract {

    interface IWhiteBoardView {
        void setPresenter(IWhiteBoardPresenter presenter);

        void updateWhiteBoardTitle(String title);

        void setObstacleNeedShow(boolean isShow);

        void refreshWhiteBoardView();

        boolean isHidden();

        /**
         * @param visibility View.VISIBLE or View.GONE
         */
        void setWhiteBoardLayoutVisible(int visibility);

        void showLoadingDialog();

        void dismissLoadingDialog();

        /**
         * Shows the given board.
         */
        void changeWhiteBoard(WhiteBoard whiteBoard);
    }

    interface IWhiteBoardPresenter extends WhiteBoardView.ChangePageCallback {
        void initWhiteBoardModel();

        void start();

        void onStop();

        void onClick();

        /**
         * Saves the board to the phone's pictures.
         */
        void clickSaveWbBtn(WhiteBoard whiteBoard);
    }
}
