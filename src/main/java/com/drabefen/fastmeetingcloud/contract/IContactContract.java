package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>desc:房间列表“通讯录”页的 MVP 契约：企业通讯录、呼叫与挂断</p>
 */
public interface IContactContract {

    interface IContactView {

        void setPresenter(IContactPresent presenter);

        Activity getActivity();

        /**
         * 显示顶层部门和用户
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments,
                                 List<CompanyUserInfo> userInfos);

        void showContactDialog(DepartmentResultDto.SubDepartments subDepartments,
                               List<CompanyUserInfo> companyUserInfos);

        /**
         * @param isFailure true 显示加载失败，false 显示无数据
         */
        void showEmptyView(boolean isFailure);
    }

    interface IContactPresent extends IBasePresenter {

        String getUserName();

        void onHangUp(ArrayList<CompanyUserInfo> list);

        void requestUserOnlineData();

        void initData();

        void getNextSubDepartments(DepartmentResultDto.SubDepartments departments);
    }
}
