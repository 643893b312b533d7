/*
 * Renders a single RecyclerView list in two sections: positions below departments.size() are
 * departments, and the rest are users offset by that count. The constructors and updateData copy
 * the caller's lists into the adapter, and callers then refresh through
 * notifyDataSetChanged(boolean), which also sets select mode. The adapter holds no selection state
 * of its own. Every bind and toggle reads and writes the InstantMeetingOperation singleton, so
 * checks survive data replacement. Item clicks go to OnItemClickListener with the item and its
 * type, and every toggle notifies OnItemCheckListener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表：先列子部门（类型 49），再列用户（类型 48）。
 * 选择模式下点击用户勾选/取消（选中数据保存在 InstantMeetingOperation），否则回调点击。
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type values are also passed to OnItemClickListener as viewType, so listeners
     * should compare against these constants.
     */
    public static final int TYPE_USER = 48;
    public static final int TYPE_DEPARTMENT = 49;

    private Context context;
    private List<CompanyUserInfo> userInfos;
    private List<DepartmentResultDto.SubDepartments> departments;
    private boolean isSelectMode = false;

    private OnItemClickListener onItemClickListener;
    private OnItemCheckListener onItemCheckListener;

    public ContactAdapter(Context context, List<CompanyUserInfo> userInfos) {
        this(context, userInfos, null);
    }

    public ContactAdapter(Context context, List<CompanyUserInfo> userInfos,
                          List<DepartmentResultDto.SubDepartments> departments) {
        this.context = context;
        // Makes a shallow copy, so adding to or removing from the caller's list later does not
        // change this adapter's item count until the next updateData.
        this.userInfos = userInfos == null ? new ArrayList<>() : new ArrayList<>(userInfos);
        this.departments = departments == null ? new ArrayList<>() : new ArrayList<>(departments);
    }

    /**
     * 替换列表数据，null 视为空列表；需再调用 notifyDataSetChanged 刷新
     */
    public void updateData(List<DepartmentResultDto.SubDepartments> departments,
                           List<CompanyUserInfo> userInfos, int userCount) {
        this.departments = departments == null ? new ArrayList<>() : new ArrayList<>(departments);
        this.userInfos = userInfos == null ? new ArrayList<>() : new ArrayList<>(userInfos);
    }

    /**
     * @param isSelectMode 是否显示勾选框
     */
    public void notifyDataSetChanged(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 departments and 5 users, positions 0 to 2 are departments and
        // positions 3 to 7 are users.
        return position < departments.size() ? TYPE_DEPARTMENT : TYPE_USER;
    }

    @Override
    public int getItemCount() {
        return departments.size() + userInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DEPARTMENT) {
            return new DepartmentHolder(inflater.inflate(R.layout.item_contact_department, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.item_contact_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class, which matches the type that getItemViewType chose for this
        // position.
        if (holder instanceof DepartmentHolder) {
            final DepartmentResultDto.SubDepartments department = departments.get(position);
            DepartmentHolder departmentHolder = (DepartmentHolder) holder;
            departmentHolder.tvName.setText(department.getDepName());
            // The member count comes from InstantMeetingOperation using the department id, not
            // from this adapter's lists.
            departmentHolder.tvNumber.setText(String.valueOf(
                    InstantMeetingOperation.getInstance().getDepUserNumberByID(department.getDepId())));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(department, TYPE_DEPARTMENT);
                }
            });
        } else {
            // Subtracts the department count to get the user index; with 3 departments, position 4
            // maps to userInfos index 1.
            final CompanyUserInfo userInfo = userInfos.get(position - departments.size());
            final UserHolder userHolder = (UserHolder) holder;
            userHolder.tvName.setText(userInfo.getDisplayName());
            userHolder.ivState.setImageResource(getStateResource(userInfo.getMeetingState()));
            // Visibility and checked state are set on every bind because holders are recycled, and
            // a reused row would otherwise show the previous user's checkbox.
            userHolder.cbSelect.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
            userHolder.cbSelect.setChecked(isSelected(userInfo));
            holder.itemView.setOnClickListener(v -> {
                if (isSelectMode) {
                    toggleSelect(userInfo);
                    // Only this row's checkbox is updated from the shared selection, so no full
                    // refresh happens. If the add was rejected, the box stays unchecked.
                    userHolder.cbSelect.setChecked(isSelected(userInfo));
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(userInfo, TYPE_USER);
                }
            });
        }
    }

    /**
     * 0 离线，1 在线，其余为会议中
     */
    private int getStateResource(int state) {
        if (state == 0) {
            return R.drawable.state_offline;
        } else if (state == 1) {
            return R.drawable.state_online;
        }
        return R.drawable.state_meeting;
    }

    /**
     * Matches by user id, so a different CompanyUserInfo object for the same user still counts as
     * selected. Each call does a linear scan of the selected list.
     */
    private boolean isSelected(CompanyUserInfo userInfo) {
        for (CompanyUserInfo info : InstantMeetingOperation.getInstance().getSelectUserData()) {
            if (info.getUserId() == userInfo.getUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the user if already selected, otherwise tries to add them; a false return from the
     * add shows the limit toast instead.
     */
    private void toggleSelect(CompanyUserInfo userInfo) {
        if (isSelected(userInfo)) {
            InstantMeetingOperation.getInstance().removeSelectUserData(userInfo);
        } else if (!InstantMeetingOperation.getInstance().addSelectUserData(userInfo)) {
            // 最多选择 100 人
            ToastUtils.shortToast(R.string.rooms_select_over_limit);
        }
        // Fires after every toggle, including a rejected add, so listeners should re-read the
        // selection rather than assume it changed.
        if (onItemCheckListener != null) {
            onItemCheckListener.onCheckChange();
        }
    }

    static class DepartmentHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvNumber;

        DepartmentHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_department_name);
            tvNumber = itemView.findViewById(R.id.tv_department_number);
        }
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        ImageView ivState;
        TextView tvName;

        UserHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            ivState = itemView.findViewById(R.id.iv_state);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param data     部门（SubDepartments）或用户（CompanyUserInfo）
         * @param viewType 49 部门，48 用户
         */
        void onItemClick(Object data, int viewType);
    }

    public interface OnItemCheckListener {
        void onCheckChange();
    }
}
