/*
 * Shows one department's sub-departments and members in a list and lets the user pick members,
 * either to create a group or to hand them to the instant-meeting flow. The constructor fills the
 * views and adapter, then starts sorting through softUtils. The shared InstantMeetingOperation
 * singleton holds the selection state and the selected users, and both showSelectView and the
 * confirm click read them. Tapping a sub-department opens another ContactDialog on top, so a
 * drill-down is a stack of dialogs, each closed by its own back button.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactDialog extends BaseContactDialog {
    @BindView(R.id.tv_department_name)
    TextView departmentName;
    @BindView(R.id.recy_subdepartment_member)
    RecyclerView recyclerView;
    @BindView(R.id.btn_contact_cancel)
    Button cancelButton;
    @BindView(R.id.btn_contact_back)
    Button contactBackBtn;
    @BindView(R.id.btn_search)
    Button searchBtn;
    @BindView(R.id.ll_empty)
    LinearLayout emptyView;
    /**
     * Starts true and only show(boolean) turns it off; hideSelectView reads it to decide whether
     * the search button comes back.
     */
    private boolean isShowSearch = true;
    /**
     * Fields are assigned before setContentView and initViews because initViews reads
     * subDepartments for the title, and softUtils is only created in initValues, so sort() must
     * come last.
     */
    public ContactDialog(Activity activity, List<CompanyUserInfo> companyUserInfos, DepartmentResultDto.SubDepartments subDepartments, boolean isCreateGroup) {
        super(activity,isCreateGroup);
        this.companyUserInfos = companyUserInfos;
        this.subDepartments = subDepartments;
        setContentView(R.layout.dialog_contact_list);
        initViews();
        initValues();
        initListener();
        softUtils.sort();
    }
    @Override
    protected void initViews(){
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        departmentName.setText(subDepartments.getDepName());
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with empty lists; the real departments and users arrive through
        // updateData in refreshUserList.
        contactAdapter = new ContactAdapter(context,new ArrayList<CompanyUserInfo>(),new ArrayList<DepartmentResultDto.SubDepartments>());
        recyclerView.setAdapter(contactAdapter);
        // Must exist before initListener registers this dialog as its list listener, and before
        // the constructor calls sort.
        softUtils = new CompanyUserSoftImpl(activity);
    }

    @Override
    protected void showSelectView() {
        // Selection mode is read from the singleton rather than kept per dialog, so every stacked
        // dialog follows the same state.
        if (InstantMeetingOperation.getInstance().getSelectState()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
            // The bottom margin, the btn_40 dimension, lifts the list so the select bar shown
            // below does not cover its last rows.
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            recyclerView.setLayoutParams(layoutParams);
            contactAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.GONE);
        }else {
            // Outside selection mode the adapter is told false and no bars change.
            contactAdapter.notifyDataSetChanged(false);
        }
    }
    @Override
    protected void hideSelectView(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
        // Clears the margin added in showSelectView so the list fills the space of the hidden
        // select bar.
        layoutParams.bottomMargin = 0;
        recyclerView.setLayoutParams(layoutParams);
        contactAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        if (isShowSearch){
            searchBtn.setVisibility(View.VISIBLE);
        } else {
            searchBtn.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initListener() {
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        cancelButton.setOnClickListener(this);
        contactBackBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confim:
                // Confirming needs a network; without one only a toast appears, and the selection
                // and dialog stay as they are.
                if (NetUtils.isNetworkAvailable()){
                    if (isCreateGroup) {
                        showCreateGroupDialog();
                    } else {
                        // The selected users from the singleton are posted on the default EventBus
                        // with code 242, and then only this dialog is dismissed.
                        BaseDto baseDto = new BaseDto(242,InstantMeetingOperation.getInstance().getSelectUserData());
                        EventBus.getDefault().post(baseDto);
                        dismiss();
                    }
                } else {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }
                break;
            case R.id.btn_contact_cancel:
                showReallyCancelDialog();
                break;
            case R.id.btn_contact_back:
                dismiss();
                break;
            case R.id.btn_search:
                showSearchDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object data, int viewType) {
        // 48 is the view type of a user item; anything else is a sub-department
        if (viewType == ContactAdapter.TYPE_USER) {
            // In selection mode a user tap does nothing here; the menu opens only outside it.
            if (!InstantMeetingOperation.getInstance().getSelectState()){
                showMenuDialog((CompanyUserInfo) data);
            }
        }else {
            DepartmentResultDto.SubDepartments departments = (DepartmentResultDto.SubDepartments) data;
            // The department's users and member count are looked up by id, and the count is stored
            // on the department object before the child dialog reads it.
            List<CompanyUserInfo> companyUserInfoList= InstantMeetingOperation.getInstance().queryUserByDepartmentID(departments.getDepId());
            departments.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().getDepUserNumberByID(departments.getDepId()));
            // The child gets the same isCreateGroup, so confirming behaves the same at any depth.
            ContactDialog dialog = new ContactDialog(activity,companyUserInfoList,departments,isCreateGroup);
            dialog.show();
        }
    }
    @Override
    public void refreshUserList(List<CompanyUserInfo>companyUserInfos, boolean isSwitchData) {
        // The empty view appears only when there are no users and the sub-department list is null;
        // an empty but non-null list still goes to the adapter, and in the empty case the adapter
        // keeps its old data.
        if (companyUserInfos.isEmpty() && subDepartments.getSubDepartments() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactAdapter.updateData(subDepartments.getSubDepartments(),companyUserInfos,subDepartments.getCurrentDepartmentNumber());
        }
        // Runs in both branches, so the select bar and list margin match the selection state after
        // every refresh.
        showSelectView();
    }

    @Override
    public void show() {
        super.show();
        // With no users there is nothing to sort, so the list is refreshed directly, which shows
        // the empty view when sub-departments are null too; otherwise the list goes through
        // softUtils.
        if (companyUserInfos.isEmpty()) {
            refreshUserList(companyUserInfos,true);
        } else {
            softUtils.setSortList(companyUserInfos);
        }
    }
    public void show(boolean isShowSearch){
        show();
        // Only ever switches isShowSearch off; the search button is hidden at once and stays
        // hidden when hideSelectView runs later.
        if (!isShowSearch){
            this.isShowSearch = isShowSearch;
            searchBtn.setVisibility(View.GONE);
        }
    }

}
