/*
 * Backs a ListView of groups with the adapter's own copy of the group list and shows each group's
 * name. getView reuses convertView when it is available and attaches both click handlers again on
 * every call, so they capture the current position. Row clicks and delete-icon clicks are
 * forwarded to one OnGroupClickLister along with the row view and position.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.beans.GroupDto;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的群组”列表：每行群组名，点击行查看/呼叫，点击删除图标删除
 */
public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<GroupDto.GroupInfo> groupInfos;
    private OnGroupClickLister onGroupClickLister;

    public GroupAdapter(Context context, List<GroupDto.GroupInfo> groupInfos) {
        this.context = context;
        this.groupInfos = groupInfos == null ? new ArrayList<>() : new ArrayList<>(groupInfos);
    }

    /**
     * 替换列表并刷新
     */
    public void updateData(List<GroupDto.GroupInfo> groupInfos) {
        // Null becomes an empty list, so the view shows no rows. Unlike ContactAdapter, this
        // method refreshes immediately.
        this.groupInfos = groupInfos == null ? new ArrayList<>() : new ArrayList<>(groupInfos);
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickLister onGroupClickLister) {
        this.onGroupClickLister = onGroupClickLister;
    }

    @Override
    public int getCount() {
        return groupInfos.size();
    }

    @Override
    public GroupDto.GroupInfo getItem(int position) {
        return groupInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_group_name);
        ImageView ivDelete = convertView.findViewById(R.id.iv_group_delete);
        tvName.setText(groupInfos.get(position).getName());
        final View itemView = convertView;
        // Listeners are replaced on every bind; a recycled view would otherwise report the
        // position it was first bound to.
        convertView.setOnClickListener(v -> {
            if (onGroupClickLister != null) {
                onGroupClickLister.onGroupViewClick(itemView, position);
            }
        });
        // Uses the same lambda form as the row click, so it also reports the current position and
        // row view.
        ivDelete.setOnClickListener(v -> {
            if (onGroupClickLister != null) {
                onGroupClickLister.onDeleteClick(itemView, position);
            }
        });
        return convertView;
    }

    public interface OnGroupClickLister {
        void onDeleteClick(View view, int position);

        void onGroupViewClick(View view, int position);
    }
}
