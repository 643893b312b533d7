package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.List;

/**
 * Lists phone contacts (name and number): the phone-meeting contacts and the phone book picker.
 * The list is the caller's own; it refills it and calls notifyDataSetChanged.
 */
public class LocalMemberAdapter extends RecyclerView.Adapter<LocalMemberAdapter.MemberViewHolder> {

    /**
     * Tap on one row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<CallUserInfo> data;
    private OnItemClickListener onItemClickListener;

    public LocalMemberAdapter(Context context, List<CallUserInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        CallUserInfo info = data.get(position);
        holder.nameTextView.setText(info.userNickname);
        holder.phoneTextView.setText(info.userPhoneNumber);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so rows moved by a later refresh report where they are now.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView phoneTextView;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.tv_member_name);
            phoneTextView = itemView.findViewById(R.id.tv_member_phone);
        }
    }
}
