/*
 * Runs the company-user selection screen. The selection state, department data and selected users
 * live in the InstantMeetingOperation singleton. Main-thread EventBus BaseDto events drive the
 * actions: inviting the chosen users through the inherited onCall, closing without inviting, or
 * creating a group over HTTP. start() attaches the UI handler and registers with
 * InstantMeetingModel and EventBus, and onStop() undoes both registrations, so the two calls have
 * to be made in pairs.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.HandlerUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectUserPresenterImpl extends BaseContactPresenterImpl implements ISelectUserContract.ISelectUserPresent, BaseSoftUtils.SoftListListener<CompanyUserInfo> {

    /**
     * The activity is kept so that the constructor can build the CompanyUserSoftImpl list helper.
     */
    private Activity activity;

    private ISelectUserContract.ISelectUserView contactView;

    /**
     * This has no activity until start() attaches the one from the view.
     */
    private BaseUiHandler uiHandler;

    /**
     * A copy of the most recent invite list, which is refilled on every invite event before being
     * passed to onCall.
     */
    private ArrayList<CompanyUserInfo> companyUserInfos;

    public SelectUserPresenterImpl(Activity activity, ISelectUserContract.ISelectUserView contactView) {
        this.activity = activity;
        this.contactView = contactView;
        this.contactView.setPresenter(this);
        uiHandler = new BaseUiHandler(null);
        companyUserInfos = new ArrayList<>();
        // baseSoftUtils and operation are inherited fields, and they are set here before start()
        // runs.
        baseSoftUtils = new CompanyUserSoftImpl(activity);
        operation = InstantMeetingOperation.getInstance();
    }

    @Override
    public void start() {
        uiHandler.setAttachedActivity(contactView.getWeakReferenceActivity());
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(this);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void onSelectUserChange(boolean isClick) {
        // isClick is ignored. The view opens only when the operation singleton reports that
        // selection is on.
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            contactView.showSelectView();
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userInfoList, boolean isSelectAll) {
        // Reads the department data from the singleton at call time. If it is null,
        // getSubDepartments throws.
        DepartmentResultDto.SubDepartments data = InstantMeetingOperation.getInstance().getDepartmentData();
        contactView.refreshContactsData(data.getSubDepartments(), userInfoList, isSelectAll);
    }

    private void requestCreateGroup(String name) {
        // 获取选中的用户
        ArrayList<CompanyUserInfo> companyUserInfos = operation.getSelectUserData();
        // Only the user IDs of the selected users are sent, together with the group name and the
        // fixed type "Group".
        ArrayList<Long> userIds = new ArrayList<>();
        for (CompanyUserInfo companyUserInfo : companyUserInfos) {
            userIds.add(companyUserInfo.getUserId());
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.addUsersByGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                // The HTTP callbacks are moved to the main thread. On success the selection is
                // cleared and event 240 is posted; a failure only shows a toast and leaves the
                // selection in place.
                HandlerUtils.postToMain(()->{
                    // 创建成功
                    ToastUtils.shortToast(R.string.hst_main_call_group_creat_success);
                    operation.clearSelectUserData();
                    EventBus.getDefault().post(new BaseDto(240));

                });

            }

            @Override
            public void fail(Call call, int error) {
                HandlerUtils.postToMain(()-> {
                    // 创建失败
                    ToastUtils.shortToast(R.string.hst_main_call_group_creat_fail);
                });
            }
        }, userIds, name, "Group");
    }

    @Override
    public void showNoPermissDialog() {
        contactView.showNoPermissDialog();
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments parentDepartment, List<CompanyUserInfo> companyUserInfoList) {
        contactView.showContactDialog(parentDepartment, companyUserInfoList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto dto) {
        switch (dto.getType()) {
            case 235:
            case 242:
                //邀请
                ArrayList<CompanyUserInfo> invitePeoples = (ArrayList<CompanyUserInfo>) dto.getListValue();
                companyUserInfos.clear();
                companyUserInfos.addAll(invitePeoples);
                // The selection is cleared and the view closed before the permission check, so a
                // denied user also loses the selection.
                operation.clearSelectUserData();
                contactView.dismissSelf();
                // The invite goes ahead only if the local user is the chair or has online
                // invitation enabled.
                if (!UserModel.getInstance().getLocalUser().isChair() &&
                        !UserModel.getInstance().getLocalUser().isEnableOnlineInvitation()) {
                    showNoPermissDialog();
                } else {
                    onCall(companyUserInfos, true);
                }
                break;
            case 238:
                // Clears the selection and closes the view without inviting anyone.
                operation.clearSelectUserData();
                contactView.dismissSelf();
                break;
            case 239:
                // The event's string value becomes the name of the new group.
                String name = dto.getStringValue();
                requestCreateGroup(name);
                break;


        }
    }

    /**
     * Does nothing. The view gets contact data through refreshUserList, which reads the department
     * data from the operation singleton.
     */
    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> userInfoList) {
    }

    @Override
    public void showEmptyView(int type) {
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> userInfoList) {
    }
}
