/*
 * Base for full-screen contact picker dialogs whose multi-selection is held in the
 * InstantMeetingOperation singleton, so every dialog and screen sees the same chosen users.
 * Subclasses assign the four selection-bar views and implement showing and hiding that bar.
 * updateSelectData then redraws the count, the names and the confirm button from the shared list
 * whenever a check changes or the window regains focus. The cancel and create-group flows clear or
 * hand on the selection and announce the outcome with BaseDto events. The dialog receives those
 * events only between show and dismiss, and closes itself for some event types.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.FullScreenWithStatusBarDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>desc:ContactDialog的Dialog</p>
 */
public abstract class BaseContactDialog extends FullScreenWithStatusBarDialog implements ContactAdapter.OnItemClickListener,
    View.OnClickListener, ContactAdapter.OnItemCheckListener, BaseSoftUtils.SoftListListener<CompanyUserInfo> {

    /**
     * Host activity, used for colors and resources and as the parent of the search and menu
     * dialogs.
     */
    protected Activity activity;
    /**
     * True when picking members for a new group; this raises the confirm threshold to two and lets
     * events 238 and 240 close the dialog.
     */
    protected boolean isCreateGroup;


    /**
     * Selection-bar views are left null here, and updateSelectData does nothing until a subclass
     * assigns all four.
     */
    protected LinearLayout selectView;
    protected TextView selectNumberView;
    protected TextView selectNameView;
    protected TextView selectConfimView;

    protected List<CompanyUserInfo> companyUserInfos;
    protected ContactAdapter contactAdapter;


    protected DepartmentResultDto.SubDepartments subDepartments;
    protected BaseSoftUtils<CompanyUserInfo> softUtils;

    public BaseContactDialog(Activity activity, boolean isCreateGroup) {
        // The orientation is read once, at construction, and passed to the full-screen base.
        super(activity, ScreenUtils.isPortrait(activity));
        this.activity = activity;
        this.isCreateGroup = isCreateGroup;
    }

    protected abstract void showSelectView();

    protected abstract void hideSelectView();

    protected void showReallyCancelDialog(){
        // With nothing selected, the selection is cleared and the dialog closes without asking for
        // confirmation.
        if (InstantMeetingOperation.getInstance().getSelectUserData().isEmpty()){
            InstantMeetingOperation.getInstance().clearSelectUserData();
            EventBus.getDefault().post(new BaseDto(238));
            dismiss();
        }else {
            new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.hst_warn))
                .setContentData(context.getString(R.string.contact_create_group_cancel))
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
                    public void rightButtonClick(Dialog dialog) {
                        // This dialog is dismissed, and so unregistered, before type 238 is
                        // posted, so it does not receive its own event; other contact dialogs that
                        // are still registered do.
                        dismiss();
                        InstantMeetingOperation.getInstance().clearSelectUserData();
                        EventBus.getDefault().post(new BaseDto(238));
                        dialog.dismiss();
                    }
                })
                .initShow();
        }
    }

    protected void showCreateGroupDialog(){
        if (NetUtils.isNetworkAvailable()) {
            // With zero or one selected user only a toast appears; creating a group needs at least
            // two.
            if (InstantMeetingOperation.getInstance().getSelectUserData().size() <= 1) {
                ToastUtils.shortToast(R.string.hst_more_by_two);
            }else {
                EditTextDialog editTextDialog = new EditTextDialog(getContext());
                editTextDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(EditTextDialog dialog) {
                        // 创建讨论组时，显式提示不允许有表情和特殊字符
                        if (dialog.getContent().isEmpty()) {
                            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.hst_group_empty));
                        } else if (StringUtils.containsEmoji(dialog.getContent())
                            || StringUtils.isConSpeCharacters(dialog.getContent())) {
                            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.hst_right_group_name));
                        } else {
                            // Only a non-empty name with no emoji and no special characters gets
                            // here. The name is sent in a BaseDto of type 239, and selection mode
                            // is switched off after this dialog closes.
                            EventBus.getDefault().post(new BaseDto(239,dialog.getContent()));
                            dismiss();
                            InstantMeetingOperation.getInstance().setSelectState(false);
                            dialog.dismiss();
                        }
                    }
                });
                editTextDialog.show();
            }
        }else {
            ToastUtils.shortToast(R.string.hst_netError);
        }
    }


    protected void showSearchDialog(){
        new SearchDialog(activity,isCreateGroup).show();
    }

    protected void showMenuDialog(CompanyUserInfo companyUserInfo){
        new CallMenuDialog(activity,companyUserInfo).show();
    }


    /**
     * Each name is followed by "; ", so ["Ann", "Bo"] gives "Ann; Bo; " and an empty list gives an
     * empty string.
     */
    protected String getSelectName(ArrayList<CompanyUserInfo> companyUserInfos){
        StringBuilder builder = new StringBuilder();
        for (CompanyUserInfo info:companyUserInfos){
            builder.append(info.getDisplayName());
            builder.append("; ");
        }
        return builder.toString();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when a child dialog such as search or the menu closes, so the bar and
        // the list are refreshed from the shared selection, which may have changed in the
        // meantime.
        if (hasFocus) {
            if (InstantMeetingOperation.getInstance().getSelectState()) {
                updateSelectData();
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            } else {
                // Outside selection mode the bar is hidden instead of refreshed.
                hideSelectView();
            }
        }
    }

    @Override
    public void onCheckChange() {
        updateSelectData();
    }

    protected void updateSelectData(){
        if (selectView == null || selectNumberView == null || selectNameView == null
                || selectConfimView == null) return;

        final ArrayList<CompanyUserInfo> selectUserData
                = InstantMeetingOperation.getInstance().getSelectUserData();

        // The count switches to the warning color at 100: with 99 selected it keeps the normal
        // color, and at 100 it changes.
        if (selectUserData.size() < 100) {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
        } else {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_ff9595));
        }

        // 编辑和创建不同的界面，选择人数的提示要分开处理
        if (isCreateGroup) {
            // With one user selected, confirm stays disabled while creating a group but is enabled
            // in the other mode.
            if (selectUserData.size() < 2) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        } else {
            if (selectUserData.size() < 1) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        }

        // The bar is made visible on every refresh, even when the selection is empty.
        selectView.setVisibility(View.VISIBLE);
        selectNumberView.setText(selectUserData.size() + "");
        selectNameView.setText(getSelectName(selectUserData));
    }

    @Override
    protected void initValues() {
    }

    @Override
    public void show() {
        super.show();
        // Registration follows super.show and unregistration follows super.dismiss, so show and
        // dismiss must alternate, because EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMain(BaseDto dto) {
        // Types 238 and 240 close only group-creation dialogs, 242 closes every contact dialog
        // except a ContactViewDialog, and any other type is ignored.
        switch (dto.getType()) {
            // 创建讨论组界面才关闭
            case 238:
            case 240:
                if (isCreateGroup) {
                    dismiss();
                }
                break;
            case 242:
                if (!(this instanceof ContactViewDialog)) {
                    dismiss();
                }
                break;
        }

    }

}
