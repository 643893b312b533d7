/*
 * The contacts tab of the room list. It is the view side of a presenter contract and shows
 * top-level departments and users in a RecyclerView, or an empty or failure page instead. The
 * presenter comes in through setPresenter, is started in onCreateView and again each time the tab
 * is shown, and answers through refreshContactsData, showEmptyView and showContactDialog. The
 * fragment fetches from the server only when InstantMeetingOperation's company user data is empty;
 * otherwise it shows that cached data. A department click asks the presenter for the next level, a
 * user click opens a call menu, and the search bar, favourites and group entries each open their
 * own dialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表的“通讯录”页：顶层部门和用户、我的收藏、我的群组、搜索；
 * 点击部门进入部门对话框，点击用户弹出呼叫菜单。
 */
public class ContactFragment extends Fragment implements IContactContract.IContactView,
        ContactAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "ContactFragment";

    /**
     * Set by setPresenter. The lifecycle methods check it for null, but onItemClick and
     * loadContacts use it directly.
     */
    private IContactContract.IContactPresent presenter;

    private SearchView searchView;
    private LinearLayout contentView;
    private LinearLayout emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private ContactAdapter contactAdapter;

    @Override
    public void setPresenter(IContactContract.IContactPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        searchView = rootView.findViewById(R.id.search_view);
        contentView = rootView.findViewById(R.id.ll_contact_content);
        emptyView = rootView.findViewById(R.id.ll_empty);
        emptyImageView = rootView.findViewById(R.id.iv_empty);
        emptyTextView = rootView.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_contacts);

        // The adapter starts with empty lists; updateData later fills it with the presenter's
        // departments and users.
        contactAdapter = new ContactAdapter(getActivity(), new ArrayList<CompanyUserInfo>(),
                new ArrayList<DepartmentResultDto.SubDepartments>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(this);

        // The search bar works as a button here: a click opens SearchDialog instead of typing in
        // place.
        searchView.setSearchEditClickAble();
        searchView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_collection).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_group).setOnClickListener(this);

        // The presenter starts here only if it was set before the view was created.
        if (presenter != null) {
            presenter.start();
        }
        return rootView;
    }

    /**
     * 切换到通讯录页时加载：没有缓存时请求服务器，否则直接显示缓存
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the tab, not hiding it, triggers a reload.
        if (!hidden && presenter != null) {
            // 会议内的选人界面会接管数据回调，回到本页时重新接上
            presenter.start();
            loadContacts();
        }
    }

    private void loadContacts() {
        Logger.info(TAG, "loadContacts");
        // An empty shared cache means nothing has been loaded yet, so the presenter requests data
        // from the server; otherwise it rebuilds the list from the cache without a request.
        if (InstantMeetingOperation.getInstance().getCompanyUserData().isEmpty()) {
            presenter.requestUserOnlineData();
        } else {
            presenter.initData();
        }
    }

    /**
     * 回到通讯录顶层列表
     */
    public void showContactsView() {
        // Only a RoomListActivity host has the back button and title that this resets; other hosts
        // are left alone.
        if (getActivity() instanceof RoomListActivity) {
            ((RoomListActivity) getActivity()).setBtnBackVisibility(View.GONE, getString(R.string.hst_contacts));
        }
        // This only redraws from the cache; when the cache is empty, nothing is requested here.
        if (presenter != null && !InstantMeetingOperation.getInstance().getCompanyUserData().isEmpty()) {
            presenter.initData();
        }
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments, List<CompanyUserInfo> userInfos) {
        // Presenter callbacks can arrive before onCreateView; with no adapter yet there is nothing
        // to fill.
        if (contactAdapter == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        // The total number of company users is passed along with this level's departments and
        // users.
        contactAdapter.updateData(departments, userInfos,
                InstantMeetingOperation.getInstance().getCompanyUserData().size());
        contactAdapter.notifyDataSetChanged(false);
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> companyUserInfos) {
        // The department's user count is refreshed from the shared data before the dialog displays
        // it.
        subDepartments.setCurrentDepartmentNumber(
                InstantMeetingOperation.getInstance().getDepUserNumberByID(subDepartments.getDepId()));
        new ContactDialog(getActivity(), companyUserInfos, subDepartments, false).show();
    }

    @Override
    public void showEmptyView(boolean isFailure) {
        // emptyView is null until onCreateView runs, and then the call is ignored.
        if (emptyView == null) {
            return;
        }
        contentView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isFailure) {
            emptyImageView.setImageResource(R.drawable.hst_contact_failure);
            emptyTextView.setText(R.string.hst_fail_contacts);
        } else {
            emptyImageView.setImageResource(R.drawable.hst_contact_empty);
            emptyTextView.setText(R.string.hst_empty_contacts);
        }
    }

    @Override
    public void onItemClick(Object data, int viewType) {
        // Only departments go to the presenter to open the next level; every other row type is
        // treated as a user.
        if (viewType == ContactAdapter.TYPE_DEPARTMENT) {
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments) data);
        } else {
            new CallMenuDialog(getActivity(), (CompanyUserInfo) data).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                new SearchDialog(getActivity(), false).show();
                break;
            case R.id.tv_my_collection:
                new MyCollectionDialog(getActivity(),
                        InstantMeetingOperation.getInstance().getCollectionUserData(true), false).show();
                break;
            case R.id.tv_my_group:
                new MyGroupDialog(getActivity()).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the fragment itself is torn down.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }
}
