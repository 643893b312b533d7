/*
 * Shows the user's collected contacts in a dialog where they can be opened singly or
 * batch-selected. The constructor inflates the layout, wires the adapter and the
 * CompanyUserSoftImpl sorter, registers listeners and then calls sort. Sorted lists come back
 * through refreshUserList, which fills the adapter and toggles the empty view. Selection mode is
 * read from the InstantMeetingOperation singleton. Confirming a selection either opens the
 * create-group flow or posts the selected users on EventBus, depending on the isCreateGroup flag
 * passed in.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 个人收藏列表弹窗
 */

public class MyCollectionDialog extends BaseContactDialog {

    @BindView(R.id.btn_collection_back)
    Button backBtn;
    @BindView(R.id.ll_empty)
    LinearLayout emptyView;
    @BindView(R.id.recy_collection_member)
    RecyclerView collectionMemberView;
    @BindView(R.id.btn_contact_cancel)
    Button contactCancelBtn;

    private ContactAdapter myCollectionAdapter;
    /**
     * The list given by the caller. It is only handed to the sorter, never shown directly.
     */
    private List<CompanyUserInfo> myCollectionList;

    public MyCollectionDialog(Activity context,List<CompanyUserInfo> collectionList, boolean isCreateGroup) {
        super(context, isCreateGroup);
        // The layout must be set before initViews, because initViews looks views up with
        // findViewById.
        setContentView(R.layout.dialog_my_collection);
        myCollectionList = collectionList;
        initViews();
        initValues();
        initListener();

        // sort runs last, after initListener has registered this dialog with setListListener, so
        // the sorter has a listener in place.
        softUtils.sort();
    }

    protected void initViews() {
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        // Starts hidden; initValues shows it again when there is nothing to sort.
        emptyView.setVisibility(View.GONE);
    }

    protected void initValues(){
        LinearLayoutManager manager = new LinearLayoutManager(context);
        collectionMemberView.setLayoutManager(manager);
        // The adapter starts empty and is filled only by refreshUserList.
        myCollectionAdapter = new ContactAdapter(context,new ArrayList<CompanyUserInfo>());
        collectionMemberView.setAdapter(myCollectionAdapter);
        // The sorter must exist here, before initListener calls setListListener and the
        // constructor calls sort.
        softUtils = new CompanyUserSoftImpl(activity);
        // A null or empty collection is never passed to the sorter, so the empty view is shown
        // directly.
        if (myCollectionList != null && !myCollectionList.isEmpty()) {
            softUtils.setSortList(myCollectionList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void initListener(){
        backBtn.setOnClickListener(MyCollectionDialog.this);
        myCollectionAdapter.setOnItemClickListener(MyCollectionDialog.this);
        contactCancelBtn.setOnClickListener(MyCollectionDialog.this);
        selectConfimView.setOnClickListener(MyCollectionDialog.this);
        myCollectionAdapter.setOnItemCheckListener(MyCollectionDialog.this);
        softUtils.setListListener(MyCollectionDialog.this);
        selectView.setOnClickListener(MyCollectionDialog.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_collection_back:
                dismiss();
                break;
            case R.id.btn_contact_cancel:
                showReallyCancelDialog();
                break;
            case R.id.tv_confim:
                // Both confirm paths need the network. Without it, only a toast is shown and the
                // dialog stays open.
                if (NetUtils.isNetworkAvailable()){
                    if (isCreateGroup){
                        showCreateGroupDialog();
                    }else {
                        // The selected users are read from the singleton, not from this dialog,
                        // and are posted with code 242 before the dialog closes.
                        EventBus.getDefault().post(new BaseDto(242,
                                InstantMeetingOperation.getInstance().getSelectUserData()));
                        dismiss();
                    }
                }else {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }
                break;
        }
    }

    @Override
    public void onItemClick(Object object,int viewType) {
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity,(CompanyUserInfo) object);
        callMenuDialog.show();
        // When the call menu closes, the rows are redrawn out of selection mode.
        callMenuDialog.setOnDismissListener(dialog -> myCollectionAdapter.notifyDataSetChanged(false));
    }

    @Override
    protected void showSelectView(){
        if (InstantMeetingOperation.getInstance().getSelectState()){
            //批量选择时为底部选择栏留出空间
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams)collectionMemberView.getLayoutParams();
            // The bottom margin keeps the last rows from being hidden behind the selection bar
            // that becomes visible below.
            params.bottomMargin=context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            collectionMemberView.setLayoutParams(params);

            // The true argument redraws rows in selection mode; updateSelectData then refreshes
            // the count and names in the bar.
            myCollectionAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            contactCancelBtn.setVisibility(View.VISIBLE);
        }else {
            myCollectionAdapter.notifyDataSetChanged(false);
        }
    }

    @Override
    protected void hideSelectView() {
        // Hides the bar and the batch cancel button, and redraws the rows without selection.
        myCollectionAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        contactCancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userDtoList,boolean isAll) {
        // The full list is passed together with its size as the count. The first argument is null.
        myCollectionAdapter.updateData(null,userDtoList,userDtoList.size());
        //判断列表是否有人
        if (userDtoList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            collectionMemberView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            collectionMemberView.setVisibility(View.VISIBLE);
            // After new data arrives, the current selection state is reapplied, so the rows and
            // bar match the singleton.
            showSelectView();
        }
    }
}
