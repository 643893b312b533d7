/*
 * Runs the phone-meeting screen. It keeps a contact list cached from ContactsDao, sends and hangs
 * up invitations through the PhoneModel singleton, and turns PhoneModel's status callbacks into
 * toasts and the closing of the call-out dialog. start() must run first, because it creates the
 * DAO and registers this presenter as PhoneModel's callback; onStop() removes that callback.
 * Showing the view creates a background handler for database and contact-import work, and hiding
 * it clears the cache and tears both handlers down. onCall records its callees so that
 * onStateCallBack can close the dialog once all of them hang up or one accepts.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.PhoneModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneMeetingPresenterImpl implements IPhoneMeetingContract.IPhoneMeetingPresenter,
        PhoneModel.OnPhoneInvitationCallBack {
    public static final int REQUEST_LOCAL_CODE = 1000;

    public static final int REQUEST_WRITE_CONTACT = 1001;

    public static final int REQUEST_READ_CONTACT = 1002;

    /**
     * getLocalMember sends this code to the view when READ_CONTACTS has not been granted yet.
     */
    public static final int REQUEST_READ_CONTACT_NEED_SHOW_DIALOG = 1003;

    /**
     * The constructor builds this with no activity, and start() or createHandler replace it.
     * deleteHandler sets it to null while the view is hidden.
     */
    private BaseUiHandler uiHandler;

    private static final String TAG = "PhoneMeetingPresenterImpl";

    /**
     * This exists only while the view is visible. It is created by createHandler and set to null
     * by deleteHandler. volatile makes each swap visible to other threads.
     */
    private volatile BackgroundHandler backgroundHandler;

    /**
     * Cached contacts shared with the view. It is refilled from the database on the background
     * thread, and onAdd and updateInfo edit it in place.
     */
    private ArrayList<CallUserInfo> callUserInfos;

    /**
     * The callees of the latest onCall. Its size is the number of hang-up reports needed before
     * the call-out dialog closes.
     */
    private ArrayList<CallUserInfo> beginCallingList;

    private IPhoneMeetingContract.IPhoneMeetingView meetingView;

    private PhoneModel phoneModel;

    private ContactsDao contactsDao;

    /**
     * Makes onBack post its event at most once for each time the view becomes visible.
     */
    private boolean backCalled = false;

    /**
     * 记录收到状态 800 回调的人数
     */
    private int beginCallingSize = 0;

    public PhoneMeetingPresenterImpl(IPhoneMeetingContract.IPhoneMeetingView meetingView) {
        this.meetingView = meetingView;
        // The view gets a reference back to this presenter, so it can call in before start() has
        // run.
        this.meetingView.setPresenter(this);
        uiHandler = new BaseUiHandler(null);
        callUserInfos=new ArrayList<>();
        beginCallingList =new ArrayList<>();
    }

    @Override
    public void start() {
        contactsDao = new ContactsDao();
        // phoneModel and contactsDao are null until this runs, so the call, edit and delete paths
        // need start() first.
        phoneModel = PhoneModel.getInstance();
        phoneModel.setOnPhoneInvitationCallBack(this);
        uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
    }

    @Override
    public void onPhoneMeetingViewVisible(boolean isVisible) {
        Logger.info(TAG, "phoneMeetingView visible = " + isVisible);
        if (isVisible) {
            UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference");
            backCalled = false;
            // Creates the background handler before the post below, which needs it.
            createHandler();
            backgroundHandler.post(() -> {
                callUserInfos.clear();
                // ArrayList.addAll returns true only when the query added rows, so the flag tells
                // the view whether any stored contacts exist.
                if (callUserInfos.addAll(contactsDao.queryContacts())) {
                    meetingView.refreshLocalMemberList(callUserInfos, true);
                } else {
                    meetingView.refreshLocalMemberList(callUserInfos, false);
                }
            });
        } else {
            callUserInfos.clear();
            // Dropping the cache and stopping the handler here means the next show reloads
            // everything from the database.
            deleteHandler();
        }
    }

    private void createHandler() {
        // Does nothing if a handler already exists. When it does create one, it also rebuilds
        // uiHandler, because deleteHandler set that to null.
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
            uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
        }
    }

    private void deleteHandler() {
        if (backgroundHandler != null) {
            // Quits the background looper and drops queued work on both handlers. Both fields stay
            // null until createHandler runs again.
            backgroundHandler.quit();
            uiHandler.removeCallbacksAndMessages(null);
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
            uiHandler = null;
        }
    }

    @Override
    public void onCall(ArrayList<CallUserInfo> userInfos) {

        // With no network the method returns before any number is rewritten or any invite is sent.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.hst_netError));
            return;
        }

        StringBuilder callNames = new StringBuilder();
        // Normalizes each number in place, which changes the caller's objects, and joins the
        // nicknames with commas. For example, A, B and C give "A,B,C". An empty list reaches
        // get(0) in the else branch and throws.
        if (userInfos.size() > 1) {
            for (int i = 0; i < userInfos.size(); i++) {
                String number = userInfos.get(i).userPhoneNumber;
                number = trimTelNum(number);
                userInfos.get(i).userPhoneNumber = number;
                if (i != userInfos.size() - 1) {
                    //获取sb当前值拼接一个","
                    callNames.append(userInfos.get(i).userNickname).append(",");
                } else {
                    callNames.append(userInfos.get(i).userNickname);
                }
            }
        } else {
            String number = userInfos.get(0).userPhoneNumber;
            number = trimTelNum(number);
            userInfos.get(0).userPhoneNumber = number;
            callNames.append(userInfos.get(0).userNickname);
        }

        // 用户真实姓名校验
        for (CallUserInfo userInfo : userInfos) {
            if (!ValidatorUtil.isRightUserName(userInfo.userNickname) || StringUtils.containsEmoji(userInfo.userNickname)) {
                ToastUtils.shortToast(String.format(HstApplication.getInstance().getString(R.string.hst_right_person_name), userInfo.userNickname));
                return;
            }
        }

        phoneModel.callInvitation(userInfos, 1);

        // Remembered callees set the target for the 800-status count in onStateCallBack, which
        // starts again from zero.
        beginCallingSize = 0;
        beginCallingList.clear();
        beginCallingList.addAll(userInfos);

        // The last argument tells the dialog that more than one person is being called.
        meetingView.showCallOutDialog(userInfos, callNames.toString(), userInfos.size() > 1);
    }



    @Override
    public void onCall(CallUserInfo info) {
        ArrayList<CallUserInfo> infos = new ArrayList<>();
        infos.add(info);
        onCall(infos);
    }

    @Override
    public void hangUp(ArrayList<CallUserInfo> callUserInfoList) {
        phoneModel.hangUp(callUserInfoList, 1);
    }

    @Override
    public void hangUp(CallUserInfo info) {
        ArrayList<CallUserInfo> callUserInfos = new ArrayList<>();
        callUserInfos.add(info);
        hangUp(callUserInfos);
    }

    @Override
    public boolean checkPermissions(String permission) {

            // Uses whatever activity the view's weak reference currently holds.
            return PermissionUtils.checkPermissions(meetingView.getWeakReferenceActivity().get(), permission);
    }

    @Override
    public void requestPermissions(String permission, int requestCode) {
        meetingView.requestPermission(permission, requestCode);
    }

    @Override
    public void getLocalMember() {
        // The post below uses backgroundHandler, so the view must have been made visible first.
        if (checkPermissions(Manifest.permission.READ_CONTACTS)) {
            backgroundHandler.post(() -> {
                // Imports every device contact into the database, then reloads the cache from the
                // database, so the view shows the merged stored list.
                contactsDao.insertContact(PhoneInfoUtils.getAllContacts(meetingView.getWeakReferenceActivity().get()));
                callUserInfos.clear();
                callUserInfos.addAll(contactsDao.queryContacts());
                meetingView.refreshLocalMemberList(callUserInfos, true);
            });
        } else {
            requestPermissions(Manifest.permission.READ_CONTACTS, REQUEST_READ_CONTACT_NEED_SHOW_DIALOG);
        }
    }

    @Override
    public void onMemberItemClick(CallUserInfo info) {
        meetingView.showNextView(info);
    }

    @Override
    public void onClear(List<CallUserInfo> callUserInfos) {
        // Puts the view back on the member list with the given contacts and hides the search and
        // empty layouts.
        meetingView.setEmptyLayoutEnable(false);
        meetingView.setSearchDataLayoutVisibility(false);
        meetingView.setMemberDataLayoutVisibility(true);
        meetingView.refreshLocalMemberList(callUserInfos, false);
    }

    @Override
    public void onAdd(String phoneNumber, CallUserInfo newInfo, boolean isEdit) {
        // Works only while the add or edit dialog is showing; otherwise the call is ignored.
        // phoneNumber is the number the contact had before the edit.
        if (meetingView.addContactsDialogShowing()) {
            meetingView.dismissAddContactsDialog();

            if (isEdit) {
                // This first deletes the old row and fixes up the cache. Then updateContact writes
                // the new values.
                updateInfo(phoneNumber, this.callUserInfos, newInfo);

                contactsDao.updateContact(newInfo);
                meetingView.updateInfoByEdit(newInfo);
            } else {
                contactsDao.insertContact(newInfo);
                callUserInfos.add(newInfo);
            }

            meetingView.refreshLocalMemberList(callUserInfos, true);
        }
    }

    /**
     * Deletes the database row for the old number, then removes from the cache both the entry with
     * the old number and any entry already using the new number. Then it appends newInfo. For
     * example, if 111 is edited to 222 while 222 is already listed, both entries go and newInfo is
     * added once.
     */
    private void updateInfo(String phoneNumber, List<CallUserInfo> callUserInfos, CallUserInfo newInfo) {
        // 先从数据库删除修改前的电话号码
        contactsDao.deleteContact(phoneNumber);

        Iterator<CallUserInfo> iterator = callUserInfos.iterator();
        while (iterator.hasNext()) {
            CallUserInfo callUserInfo = iterator.next();
            if (callUserInfo.userPhoneNumber.equals(phoneNumber)) {
                iterator.remove();
            } else if (callUserInfo.userPhoneNumber.equals(newInfo.userPhoneNumber)) {
                //删除列表里面对应编辑的电话号码的用户，在下面插入编辑的用户
                iterator.remove();
            }
        }
        callUserInfos.add(newInfo);
    }

    @Override
    public void onBack() {
        if (!backCalled) {
            // The 227 event is posted only the first time; later calls do nothing until the view
            // becomes visible again.
            EventBus.getDefault().post(new BaseDto(227));
            backCalled = true;
        }
    }

    @Override
    public void onEditContactInfo(CallUserInfo info) {
        meetingView.showEditContactDialog(info);
    }

    @Override
    public void onDeleteContact(CallUserInfo info) {
        // Success is judged by the number of database rows deleted. callUserInfos is left
        // unchanged on both paths.
        int deletedRows = contactsDao.deleteContact(info.userPhoneNumber);
        if (deletedRows > 0) {
            ToastUtils.shortToast(HstApplication.getInstance().getResources().getString(R.string.hst_delete_success));
            if (meetingView.addContactsDialogShowing()) {
                meetingView.dismissAddContactsDialog();
            }
            // Only the success path closes the info dialog and tells the view which contact to
            // remove.
            meetingView.dismissContactInfoDialog();
            meetingView.refreshLocalMemberListByDelete(info);
        } else {
            ToastUtils.shortToast(HstApplication.getInstance().getResources().getString(R.string.hst_delete_fail));
            if (meetingView.addContactsDialogShowing()) {
                meetingView.dismissAddContactsDialog();
            }
        }
    }
    
    
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Detaches this presenter from PhoneModel so that later invitation and state callbacks no
        // longer reach it.
        phoneModel.removeOnPhoneInvitationCallBack();
    }

    @Override
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> infoList) {
        // The loop stops at the first failed status and closes the dialog. The return leaves only
        // the posted lambda, so the remaining entries are not logged.
        HandlerUtils.postToMain(()->{

            for (CallUserInfo info : infoList) {
                Logger.info(TAG, "hst_user :" + info.userNickname + ",status:" + info.callStatus);
                if (checkCallStatus(info)) {
                    meetingView.disCallOutDialog();
                    return;
                }
            }

        });
    }

    /**
     * 返回true说明通话失败了
     */
    private boolean checkCallStatus(CallUserInfo info) {
        // Only these four failure statuses produce a message. Any other status leaves str null and
        // counts as not failed.
        String str = null;
        switch (info.callStatus) {
            case PhoneModel.CALL_ERROR:
                str = HstApplication.getInstance().getString(R.string.hst_call_error);
                break;
            case PhoneModel.INSUFFICIENT_NUMBER_OF_DIALING_PATHS:
                str = HstApplication.getInstance().getString(R.string.hst_lost_call_num);
                break;
            case PhoneModel.CALL_NUMBER_OF_DIALING_PATHS:
                str = HstApplication.getInstance().getString(R.string.hst_lost_netport_num);
                break;
            case PhoneModel.REPEAT_CALL:
                str = HstApplication.getInstance().getString(R.string.hst_lost_repeat_call);
                break;
        }
        if (str != null) {
            ToastUtils.shortToast(str);
            return true;
        }
        return false;
    }

    @Override
    public void onCallListCallBack(CallUserInfo info) {
    }

    @Override
    public void onHangUpCallBack(CallUserInfo info) {

        //挂断电话回调
        HandlerUtils.postToMain(() -> {
            if (meetingView.callOutDialogShowing()) {
                meetingView.disCallOutDialog();
            }
        });
    }

    @Override
    public void onStateCallBack(CallUserInfo info) {
        switch (info.callStatus) {
            case PhoneModel.INSUFFICIENT_NUMBER_OF_DIALING_PATHS:
                ToastUtils.shortToast(R.string.hst_lost_call_num);
                break;
            case PhoneModel.CALL_NUMBER_OF_DIALING_PATHS:
                ToastUtils.shortToast(R.string.hst_lost_netport_num);
                break;
            // A hang-up counts only while the dialog is showing. For example, with two callees,
            // the second hang-up makes the count 2, which equals the list size, so the dialog
            // closes and a toast appears.
            case PhoneModel.CALL_HANGUP:
                // 所有被呼叫的人都回调此状态后关闭呼出弹框
                if (meetingView.callOutDialogShowing()) {
                    beginCallingSize++;
                    // After a reset the list is empty, so any further hang-ups push the count past
                    // 0 and never match until onCall refills the list.
                    if (beginCallingSize == beginCallingList.size()) {
                        uiHandler.post(() -> {
                            if (meetingView.callOutDialogShowing()) {
                                meetingView.disCallOutDialog();
                            }
                        });
                        // Resetting here drops the finished count; onCall and 801 reset it too.
                        beginCallingSize = 0;
                        beginCallingList.clear();
                        ToastUtils.shortToast(R.string.hst_user_no_accept_phone);
                    }
                }
                break;
            case PhoneModel.CALL_ACCEPT:
                // A single accept is enough to close the dialog and end the count, whatever the
                // other callees report.
                if (meetingView.callOutDialogShowing()) {
                    uiHandler.post(() -> meetingView.disCallOutDialog());
                    beginCallingSize = 0;
                    beginCallingList.clear();
                    ToastUtils.shortToast(R.string.hst_user_join_meeting);
                }
                break;
        }
    }

    @Override
    public void callServicePhone(Context context) {
        int simState = getSIMStatus(context);
        // Dials only when the SIM state is READY. Any other state, such as absent or locked, shows
        // a toast instead.
        if (TelephonyManager.SIM_STATE_READY != simState) {
            ToastUtils.shortToast(context.getString(R.string.hst_simError));
            return;
        }
        AndroidUiHelper.turnToPhone(context, context.getString(R.string.hst_servicePhoneNumber));
    }

    private int getSIMStatus(Context context) {
        // 获取SIM卡状体状态码
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState();
    }

    public static String trimTelNum(String strPhone) {
        // Null or empty input returns null. Otherwise dashes and spaces are removed, and only
        // strings longer than 5 characters are checked for a 0086, +86 or 00186 prefix, in that
        // order. For example, "+86 138-0000" becomes "+861380000", which has 10 characters, and
        // the +86 check leaves "1380000".
        if (strPhone == null || "".equals(strPhone)) return null;
        strPhone = strPhone.replace("-", "").replace(" ", "");
        int len= strPhone.length();
        if(len>5){
            String subPhone =substring(strPhone, 0, 4);
            if(subPhone.equals("0086")){
                strPhone = substring(strPhone, 4);
            }else if(substring(strPhone, 0, 3).equals("+86")){
                strPhone = substring(strPhone, 3);
            }else if(substring(strPhone, 0, 5).equals("00186")){
                strPhone = substring(strPhone, 5);
            }
        }
        return strPhone;
    }

    /**
     * Any exception is caught and printed, and "" is returned instead.
     */
    protected static String substring(String value, int start){
        String subStr="";
        try {
            subStr = value.substring(start);
        }catch (Exception e){
            e.printStackTrace();
        }

        return subStr;
    }

    /**
     * The third argument is a length, not an end index. For example, (s, 0, 4) returns characters
     * 0 to 3. Because trimTelNum checks only strings longer than 5, its calls here stay in range.
     */
    protected static String substring(String value, int start, int len){
        final int end = len + start;
        String subStr="";
        try {
            subStr = value.substring(start, end);
        }catch (Exception e){
            e.printStackTrace();
        }

        return subStr;
    }

}
