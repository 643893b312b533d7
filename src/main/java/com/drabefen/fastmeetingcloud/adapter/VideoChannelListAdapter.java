package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The video channels (cameras) of one user, for VideoChannelListDialog; items are VideoChannel.
 */
public class VideoChannelListAdapter extends BaseAdapter {

    private final Context context;
    private final List<VideoChannel> channels = new ArrayList<>();
    private final BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> channels, BaseUser user) {
        this.context = context;
        this.user = user;
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    public void updateDataAndNotifyDataChanged(List<VideoChannel> newChannels) {
        channels.clear();
        if (newChannels != null) {
            channels.addAll(newChannels);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return channels.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_channel, parent, false);
        }
        VideoChannel channel = channels.get(position);
        TextView nameTextView = convertView.findViewById(R.id.tv_channel_name);
        // A channel without a name is shown by its number, counted from 1.
        nameTextView.setText(TextUtils.isEmpty(channel.name)
                ? context.getString(R.string.meetui_channel_name, channel.id + 1) : channel.name);
        convertView.setContentDescription(user.getNickName() + " " + nameTextView.getText());
        return convertView;
    }
}
