package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.model.BaseUser;

/**
 * Contract of the in-meeting chat; SelectChatUserDialog hands the chosen private-chat partner
 * to its presenter.
 */
public interface IChatFragmentContract {

    interface IChatPresenter {
        /**
         * Keeps the user that the next messages go to.
         */
        void saveUserId(BaseUser user);
    }
}
