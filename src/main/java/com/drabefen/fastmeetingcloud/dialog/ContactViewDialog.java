/*
 * Shows the company contact directory in a dialog and lets the user pick people, then either place
 * a call or go on to create a group. The dialog is the view side of ISelectUserContract: show()
 * starts the presenter, which answers through refreshContactsData, showSelectView, showEmptyView
 * and showContactDialog, and dismiss() stops it again. Contact lists and the current selection
 * live in the InstantMeetingOperation singleton rather than in this dialog. setPresenter must be
 * called before show or dismiss, since both dereference the presenter without a null check.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录对话框
 */
public class ContactViewDialog extends BaseContactDialog implements ISelectUserContract.ISelectUserView {
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.contacts_list_rv)
    RecyclerView recyclerView;
    @BindView(R.id.my_collection_ll)
    LinearLayout collectionView;

    @BindView(R.id.ll_base_content)
    LinearLayout baseContentView;
    @BindView(R.id.ll_empty)
    LinearLayout emptyView;
    @BindView(R.id.iv_empty)
    ImageView emptyImageView;
    @BindView(R.id.tv_empty)
    TextView emptyTextView;

    @BindView(R.id.back_imageview)
    ImageView backImageview;
    @BindView(R.id.close_imageview)
    ImageView closeImageview;
    @BindView(R.id.title_textview)
    TextView titleTextview;

    @BindView(R.id.ll_user_data)
    LinearLayout llUserData;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_limit)
    TextView tvLimit;

    /**
     * Empty lists created in initValues and given to the adapter at construction;
     * refreshContactsData later hands new data to the adapter through updateData instead of
     * filling these lists.
     */
    private List<CompanyUserInfo> notGroupedCompanyUserInfos;
    private List<DepartmentResultDto.SubDepartments> departmentsList;

    private ISelectUserContract.ISelectUserPresent presenter;



    /**
     * The second super argument is whether the activity is in portrait at construction time.
     * isCreateGroup decides, on confirm, between opening the group-creation dialog and placing a
     * call directly.
     */
    public ContactViewDialog(Activity activity, boolean isCreateGroup) {
        super(activity, ScreenUtils.isPortrait(activity));
        setContentView(R.layout.dialog_contact_view);
        this.isCreateGroup = isCreateGroup;
        this.activity = activity;

        // The order matters: initValues creates contactAdapter and initViews assigns
        // selectConfimView and selectView, and initListener dereferences all of them, so calling
        // it earlier would throw.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // These are inherited fields rather than @BindView fields, so they are looked up directly
        // in the content view.
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        searchView.setSearchEditClickAble();
    }


    @Override
    protected void initValues() {
        notGroupedCompanyUserInfos = new ArrayList<>();
        departmentsList = new ArrayList<>();


        contactAdapter = new ContactAdapter(context, notGroupedCompanyUserInfos, departmentsList);
        LinearLayoutManager categoryManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(categoryManager);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged(true);

    }

    @Override
    protected void initListener() {
        contactAdapter.setOnItemClickListener(this);
        collectionView.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        searchView.setOnClickListener(this);
        backImageview.setOnClickListener(this);
        closeImageview.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // On the FM server without a login pass the failure screen is shown and the presenter is
        // never started; dismiss still calls presenter.onStop afterwards.
        if (ServerManager.getInstance().isCurFMServer() && !GlobalData.getLoginPass()) {
            showEmptyView(true);
        } else {
            presenter.start();
            // The singleton caches company users across openings: with nothing cached the
            // presenter fetches online data, otherwise it reuses the cache.
            if (InstantMeetingOperation.getInstance().getCompanyUserData().isEmpty()){
                presenter.requestUserOnlineData();
            } else {
                presenter.initData();//如果在线数据不为空，直接展示在线数据
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, whether from back, confirm or dismissSelf, stops the presenter and wipes
        // the shared selection, so a reopened dialog starts with nothing selected.
        presenter.onStop();
        InstantMeetingOperation.getInstance().clearSelectUserData();
    }


    @Override
    protected void hideSelectView() {

    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userInfos, boolean isAll) {
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments, List<CompanyUserInfo> userInfos, boolean isSelect) {
        //将选取状态设置为已选中
        InstantMeetingOperation.getInstance().setSelectState(true);

        // The third argument is the total number of company users held in the singleton, not the
        // size of userInfos.
        contactAdapter.updateData(departments, userInfos, InstantMeetingOperation.getInstance().getCompanyUserData().size());
        contactAdapter.notifyDataSetChanged(true);
        // Lets the presenter recompute the selection bar for the current mode after the list
        // changes.
        presenter.onSelectUserChange(isCreateGroup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_ll://我的收藏
                turnToMyCollection();
                break;
            case R.id.search_view://搜索

                    showSearchDialog();

                break;
            case R.id.tv_confim://确认按钮
                // The network check comes first, so offline a toast appears and the dialog stays
                // open in both modes.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                } else if (isCreateGroup) {
                    showCreateGroupDialog();
                } else {
                    // onCall reads the selection before dismiss runs, because dismiss clears that
                    // same selection data.
                    presenter.onCall(InstantMeetingOperation.getInstance().getSelectUserData(), true);
                    dismiss();
                }
                break;


            case R.id.back_imageview:
                dismiss();
                break;
            // Close asks for confirmation first, while back dismisses at once.
            case R.id.close_imageview:
                showReallyCancelDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(Object data, int viewType) {
        // Only a click whose view type is TYPE_DEPARTMENT is treated as a department, and it casts
        // data to SubDepartments. Any other view type is ignored.
        if (viewType == ContactAdapter.TYPE_DEPARTMENT) {//点击部门

            DepartmentResultDto.SubDepartments subDepartments = (DepartmentResultDto.SubDepartments) data;
            presenter.getNextSubDepartments(subDepartments);//请求该部门下数据
        }
    }


    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> companyUserInfos) {
        // The department's current count is refreshed from the singleton by depId just before the
        // child dialog opens.
        subDepartments.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().getDepUserNumberByID(subDepartments.getDepId()));

        new ContactDialog(activity, companyUserInfos, subDepartments, isCreateGroup).show();
    }


    /**
     * Both outcomes hide the list, search box and selection bar; isFailure only picks the failure
     * or the empty image and text.
     */
    @Override
    public void showEmptyView(boolean isFailure) {
        selectView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.GONE);
        if (isFailure) {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.hst_contact_failure));
            emptyTextView.setText(activity.getString(R.string.hst_fail_contacts));
        } else {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.hst_contact_empty));
            emptyTextView.setText(activity.getString(R.string.hst_empty_contacts));
        }
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new weak reference is built on each call, so a holder of it does not keep the activity
        // alive.
        return new WeakReference<>(activity);
    }

    @Override
    public void dismissSelf() {
        dismiss();
    }

    @Override
    public void showNoPermissDialog() {
        // A notice with a single visible button: the left one is hidden and its callback is empty,
        // the right one only dismisses.
        new DoubleButtonDialog(getContext())
                .setTitle(context.getString(R.string.hst_login_tip))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_f05b5b))
                .setContentData(context.getString(R.string.hst_only_by_chair))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .hideLeftButton()
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .initShow();
    }


    /**
     * 跳转到我的收藏部门
     */
    private void turnToMyCollection() {
        // The collection list is read from the singleton, and the child dialog receives the same
        // isCreateGroup flag as this one.
        List<CompanyUserInfo> collectionData = InstantMeetingOperation.getInstance().getCollectionUserData(true);
        new MyCollectionDialog(activity, collectionData, isCreateGroup).show();
    }


    @Override
    public void showSelectView() {
        // Reverses showEmptyView for the empty view, search box and content, but does not set
        // selectView visible here.
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.VISIBLE);

        // Uses the department name when the singleton holds department data, otherwise a fixed
        // fallback title.
        if (InstantMeetingOperation.getInstance().getDepartmentData() != null) {
            titleTextview.setText(InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            titleTextview.setText("企业通讯录");
        }
        updateSelectData();
    }

    @Override
    public void setPresenter(ISelectUserContract.ISelectUserPresent presenter) {
        this.presenter = presenter;
    }

}
