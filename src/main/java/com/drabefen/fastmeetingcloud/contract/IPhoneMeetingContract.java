package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.content.Context;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the phone meeting screen (PhoneMeetingFragment and its contact dialogs) and its
 * presenter (PhoneMeetingPresenterImpl): local phone contacts and calling them into the meeting.
 */
public interface IPhoneMeetingContract {

    interface IPhoneMeetingView {
        void setPresenter(IPhoneMeetingPresenter presenter);

        WeakReference<Activity> getWeakReferenceActivity();

        /**
         * May be called from a background thread.
         */
        void refreshLocalMemberList(List<CallUserInfo> list, boolean hasData);

        void requestPermission(String permission, int requestCode);

        /**
         * Shows the details of a contact.
         */
        void showNextView(CallUserInfo info);

        void setEmptyLayoutEnable(boolean enable);

        void setSearchDataLayoutVisibility(boolean visible);

        void setMemberDataLayoutVisibility(boolean visible);

        boolean addContactsDialogShowing();

        void dismissAddContactsDialog();

        void updateInfoByEdit(CallUserInfo info);

        void showEditContactDialog(CallUserInfo info);

        void dismissContactInfoDialog();

        void refreshLocalMemberListByDelete(CallUserInfo info);

        /**
         * Shows the ringing screen for the callees.
         */
        void showCallOutDialog(ArrayList<CallUserInfo> list, String names, boolean isManyCall);

        void disCallOutDialog();

        boolean callOutDialogShowing();
    }

    interface IPhoneMeetingPresenter extends IBasePresenter {
        void start();

        void onStop();

        void onPhoneMeetingViewVisible(boolean isVisible);

        void onCall(ArrayList<CallUserInfo> userInfos);

        void onCall(CallUserInfo info);

        void hangUp(ArrayList<CallUserInfo> callUserInfoList);

        void hangUp(CallUserInfo info);

        boolean checkPermissions(String permission);

        void requestPermissions(String permission, int requestCode);

        /**
         * Copies the phone's contacts into the local list.
         */
        void getLocalMember();

        void onMemberItemClick(CallUserInfo info);

        /**
         * The search was cleared: the whole list comes back.
         */
        void onClear(List<CallUserInfo> callUserInfos);

        void onAdd(String phoneNumber, CallUserInfo newInfo, boolean isEdit);

        void onBack();

        void onEditContactInfo(CallUserInfo info);

        void onDeleteContact(CallUserInfo info);

        void callServicePhone(Context context);
    }
}
