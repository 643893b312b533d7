package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>desc:选择企业用户（会议内邀请、创建讨论组）的 MVP 契约</p>
 */
public interface ISelectUserContract {

    interface ISelectUserView {

        void setPresenter(ISelectUserPresent presenter);

        WeakReference<Activity> getWeakReferenceActivity();

        void showSelectView();

        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments,
                                 List<CompanyUserInfo> userInfos, boolean isSelect);

        void showNoPermissDialog();

        void showContactDialog(DepartmentResultDto.SubDepartments subDepartments,
                               List<CompanyUserInfo> companyUserInfos);

        /**
         * @param isFailure true 显示加载失败，false 显示无数据
         */
        void showEmptyView(boolean isFailure);

        void dismissSelf();
    }

    interface ISelectUserPresent extends IBasePresenter {

        String getUserName();

        void onSelectUserChange(boolean isClick);

        void requestUserOnlineData();

        void initData();

        void onCall(ArrayList<CompanyUserInfo> list, boolean isMeeting);

        void getNextSubDepartments(DepartmentResultDto.SubDepartments departments);
    }
}
