/*
 * Full-screen dialog listing the user's groups, with delete, open and create actions. Every time
 * the window gains focus, the list is cleared and refilled by an HTTP query whose response
 * GroupQueryCallback writes into the package-visible fields. The isLoading flag keeps a second
 * query from starting while one is pending. A delete confirmed in a DoubleButtonDialog calls the
 * server first and only removes the local row after success. Creating a group opens a contact
 * picker, and closing the picker triggers another query.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyGroupDialog extends FullScreenWithStatusBarDialog implements
        GroupAdapter.OnGroupClickLister, View.OnClickListener {

    @BindView(R.id.btn_contact_back)
    Button backButton;
    @BindView(R.id.btn_create_group)
    Button createButton;
    @BindView(R.id.iv_create_group)
    ImageView createImageView;
    @BindView(R.id.tv_my_group)
    TextView titleTextView;
    @BindView(R.id.ll_empty_group)
    LinearLayout emptyView;
    @BindView(R.id.recy_groups_list)
    ListView groupList;

    /**
     * Package-visible so that GroupQueryCallback can push new data into it.
     */
    GroupAdapter groupAdaptor;
    /**
     * Shared with GroupQueryCallback, which appends to it. Positions from adapter clicks index
     * into this list.
     */
    List<GroupDto.GroupInfo> groupInfoList;
    private Activity activity;
    /**
     * Set here when a query is sent and cleared by GroupQueryCallback on either outcome.
     */
    boolean isLoading = false;

    /**
     * A single callback instance is shared by all queries this dialog sends.
     */
    HttpCallback queryGroupCallBack = new GroupQueryCallback(this);

    private static final String TAG = "MyGroupDialog";

    public MyGroupDialog(Activity context) {
        super(context, ScreenUtils.isPortrait(context));
        this.activity = context;
        setContentView(R.layout.dialog_my_group);
        groupInfoList = new ArrayList<>();
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // do nothing
    }

    @Override
    protected void initValues() {
        // The adapter starts empty; rows arrive through GroupQueryCallback or updateData.
        groupAdaptor = new GroupAdapter(
                context, new ArrayList<>());
        groupList.setAdapter(groupAdaptor);
    }

    @Override
    protected void initListener() {
        groupAdaptor.setOnGroupClickListener(this);
        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        createImageView.setOnClickListener(this);
    }

    /**
     * 群组信息加载
     */
    private void initGroupData() {
        // A call that arrives while a query is pending is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            // The second argument is passed as null.
            new HttpRequest().queryGroups(queryGroupCallBack, null);
        }
    }


    @Override
    public void onDeleteClick(final View view, final int position) {
        // An out-of-range position shows the same network-failure toast as a lost connection.
        if (!NetUtils.isNetworkAvailable() || position >= groupInfoList.size()) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.hst_warn))
                .setContentData(String.format(context.getString(R.string.hst_delect_content),
                        groupInfoList.get(position).getName()))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(final Dialog dialog) {
                        // The server delete runs first; the local row is removed only on success,
                        // on the main thread.
                        new HttpRequest().deleteGroupById(new HttpCallback() {
                            @Override
                            public void success(Call call, Response response) {
                                HandlerUtils.postToMain(() -> {
                                    // The position is the one captured when delete was tapped, not
                                    // looked up again after the server replies.
                                    MyGroupDialog.this.updateData(position);
                                    dialog.dismiss();
                                });
                            }

                            @Override
                            public void fail(Call call, int code) {
                                // On failure the confirm dialog stays open and the list is left
                                // unchanged.
                                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_delete_fail));
                            }
                        }, groupInfoList.get(position).getId());
                    }
                }).initShow();
    }

    /**
     * Removes one row after a successful server delete and switches to the empty view when none
     * remain, e.g. deleting the last of one group leaves size 0.
     */
    final void updateData(int position) {
        groupInfoList.remove(position);
        if (groupInfoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            groupAdaptor.updateData(groupInfoList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
        // The success toast is shown whether or not rows remain.
        ToastUtils.shortToast(R.string.hst_delete_success);
    }

    @Override
    public void onGroupViewClick(View view, int position) {
        if (!NetUtils.isNetworkAvailable() || groupInfoList.size() <= position) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity,groupInfoList.get(position));
        callMenuDialog.show();
    }

    /**
     * 创建群组
     */
    private void showSelectDialog() {
        // The true argument opens the contact picker in create-group mode.
        ContactViewDialog selectDialog = new ContactViewDialog(activity,true);
        new SelectUserPresenterImpl(activity,selectDialog);//开启选择联系人界面  并初始化数据
        // Closing the picker re-queries. The isLoading guard stops this from duplicating the
        // focus-driven query.
        selectDialog.setOnDismissListener(dialog -> initGroupData());
        selectDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contact_back:
                dismiss();
                break;
            case R.id.btn_create_group:
            case R.id.iv_create_group:
                //群组个数达到10个停止创建
                if (groupInfoList.size() >= 10) {
                    ToastUtils.shortToast(R.string.contact_group_over_limit);
                } else {
                    showSelectDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 获取窗口焦点后，请求网络获取群组列表数据
        if (hasFocus) {
            // The list is cleared before querying because GroupQueryCallback appends rather than
            // replaces.
            groupInfoList.clear();
            initGroupData();
        }
    }
}
