package com.drabefen.fastmeetingcloud.contract;

/**
 * Contract between the share switcher (SwitchWhiteBoardFragment), which lists the shared items of
 * the meeting, and its presenter (SwitchWhiteBoardPresenterImpl).
 */
public interface ISwitchWhiteBoardContract {

    interface ISwitchWhiteBoardView {
        void setPresenter(ISwitchWhiteBoardPresenter presenter);

        /**
         * Asks whether the board is saved before it is closed.
         */
        void showSaveWbDialog(long wbId);

        /**
         * The list of shared items changed.
         */
        void updateAdapterData();

        boolean isHidden();

        /**
         * A board's title or page changed.
         */
        void refreshWhiteBoard(long wbId);

        /**
         * The media share carries sound only.
         */
        void setIsAudio(boolean isAudio);
    }

    interface ISwitchWhiteBoardPresenter {
        void start();

        void onStop();

        void closeWhiteBoard(long wbId);

        void closeWb(boolean saveWb, long wbId);

        void selectWhiteBoard(long wbId);

        void selectShareScreen();

        void selectMediaShare();

        void selectSendShareScreen();

        void selectElectronicVote(int index);

        void closeVote(int index);

        void closeMediaShare(int index);

        /**
         * @param shareType 2 for the screen this user sends, 1 for a received virtual-user screen,
         *                 anything else for a screen received from another member
         */
        void closeAppShare(long shareType);

        /**
         * Shows the share that ShareBeanManager marks active.
         */
        void selectActiveIndex();
    }
}
