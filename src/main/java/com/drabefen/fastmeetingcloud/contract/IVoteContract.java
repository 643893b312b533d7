package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * Contract between the vote panel (VoteFragment) and its presenter (VotePresenterImpl).
 */
public interface IVoteContract {

    interface IVoteView {
        void setPresenter(IVotePresent presenter);

        /**
         * Rebuilds the title and the question views for the given vote.
         */
        void refreshVoteData(VoteInfo voteInfo);

        /**
         * Shows the remaining time on the submit button.
         */
        void refreshTime(String remainTime);

        void setVoteEnable(boolean isEnable);

        /**
         * Tells the user that nothing was selected.
         */
        void showSelectTip();

        void hideAllView();

        void showAllView();

        /**
         * Replaces submit and give-up by the "over" button and locks the answers.
         */
        void showOverButtonView();

        void setObstacleNeedShow(boolean isShow);
    }

    interface IVotePresent {
        void start();

        void onBack();

        void onStop();

        void sendVoteResult(VoteInfo voteInfo);

        /**
         * Sends the result when at least one option is selected, otherwise asks the view for the tip.
         */
        void checkVote(VoteInfo voteInfo);

        void giveUpVote();

        void onViewHidden(boolean hidden);

        /**
         * Stores the view's copy (with the local selections) back into its share bean.
         */
        void updateVoteInfo(VoteInfo voteInfo);

        void initVoteInfo(VoteInfo voteInfo);

        /**
         * A tap on the panel.
         */
        void onClick();
    }
}
