package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting members by nickname with their role, for the member search and the chat-partner
 * choice.
 */
public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaseUser> users = new ArrayList<>();
    /**
     * true: names only (choosing a chat partner), without the role column.
     */
    private final boolean nameOnly;

    public UserListAdapter(Context context, List<BaseUser> users) {
        this(context, users, false);
    }

    public UserListAdapter(Context context, List<BaseUser> users, boolean nameOnly) {
        this.context = context;
        this.nameOnly = nameOnly;
        if (users != null) {
            this.users.addAll(users);
        }
    }

    public void updateDataAndNotifyDataChanged(List<BaseUser> newUsers) {
        users.clear();
        if (newUsers != null) {
            users.addAll(newUsers);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public BaseUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getUserID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_list, parent, false);
        }
        BaseUser user = users.get(position);
        TextView nameTextView = convertView.findViewById(R.id.tv_user_nickname);
        TextView roleTextView = convertView.findViewById(R.id.tv_user_role);
        nameTextView.setText(user.getNickName());
        if (nameOnly) {
            roleTextView.setVisibility(View.GONE);
        } else {
            roleTextView.setVisibility(View.VISIBLE);
            roleTextView.setText(getRoleText(user));
        }
        return convertView;
    }

    private int getRoleText(BaseUser user) {
        // Same order as MeetingInfoDialog: listener, attendee, else chair.
        if (user.isListener()) {
            return R.string.hst_metting_roletype1;
        } else if (user.isAttender()) {
            return R.string.hst_metting_roletype2;
        }
        return R.string.hst_metting_roletype3;
    }
}
