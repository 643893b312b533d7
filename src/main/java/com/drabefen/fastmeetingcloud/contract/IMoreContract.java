package com.drabefen.fastmeetingcloud.contract;

/**
 * Contract of the meeting's More panel: MoreFragment is the view, MorePresenterImpl the
 * presenter.
 */
public interface IMoreContract {

    interface IMoreView {
        void setPresenter(IMorePresenter presenter);

        void setShareLayoutEnable(boolean enable);

        void setMainSpeakerLayoutVisibility(boolean visibility);

        void setShareLayoutVisibility(boolean visibility);

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void showMeetingInfo();

        void showShare(String textMeetingInfoContent);

        void showMissSpaceDialog();

        boolean getCallOutDialogShowState();

        void setRecordCheckBox(boolean isRecord);

        void dismissPhonePremissionDialog();
    }

    interface IMorePresenter {
        void start();

        void onBack();

        void onMainSpeaker();

        void onMeetingInfo();

        void onShare();

        /**
         * true when the phone-meeting service has been bought for this account.
         */
        boolean checkBuyServers();

        /**
         * true when the local user may call out by phone.
         */
        boolean checkPMPermissions();

        void onResume();

        void onMoreViewVisible(boolean visible);

        void onRecordStart();

        void onRecordStop(boolean isAuto);
    }
}
