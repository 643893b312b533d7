/*
 * Dialog listing one user's video channels, titled with that user's nickname. Tapping a channel
 * while the user is in the meeting switches that channel's video state through VideoModel and
 * closes the dialog. While the dialog is showing, a user-state listener keeps the title and
 * channel list current for that user and closes the dialog when the user leaves. The listener is
 * registered in show and removed in dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelListDialog extends BaseDialog{

    @BindView(R.id.tv_title)
    TextView titleTextView;
    @BindView(R.id.listview_videoChannle)
    ListView videoChannelListView;

    private BaseUser user;
    /**
     * One instance lasts for the dialog's whole life, so the same object is added in show and
     * removed in dismiss.
     */
    private UserStateListener listener = new UserStateListener();
    VideoChannelListAdapter adapter;

    public VideoChannelListDialog(Context context,BaseUser user) {
        super(context);
        // The user must be stored before initViews, which reads its nickname and channel list.
        this.user = user;
        setContentView(R.layout.dialog_video_channel_list);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(user.getNickName());
        adapter = new VideoChannelListAdapter(context,user.getVideoChannelList(),user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        videoChannelListView.setOnItemClickListener((parent, view, position, id) -> {
            // 判断是否在会议中
            if (!UserModel.getInstance().isUserInMeeting(user)){
                return;
            }
            VideoChannel videoChannel = (VideoChannel) adapter.getItem(position);
            byte channelId  = videoChannel.id;
            VideoModel.getInstance().switchVideoState(user,channelId);
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    private class UserStateListener extends UserHelper.UserStateUpdateListener {
        private UserStateListener() {
            // Subscribes to nickname, video, AV info and leave changes; MAIN mode is requested
            // because the callback updates views.
            super(UserHelper.ATTR_NICKNAME | UserHelper.ATTR_VIDEO | UserHelper.ATTR_AV_INFO | UserHelper.ATTR_LEAVE, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, BaseUser updateUser, BaseUser[] updateUsers) {
            // Events about other users, or events that arrive while the dialog is hidden, are
            // dropped.
            if (user.getUserID() != updateUser.getUserID() || !isShowing()) {
                return;
            }
            // event is matched against single flags: ATTR_AV_INFO and ATTR_VIDEO both reload the
            // list from updateUser's current channels, and any other value falls to default.
            switch (event) {
                case UserHelper.ATTR_NICKNAME:
                    titleTextView.setText(updateUser.getNickName());
                    break;
                case UserHelper.ATTR_LEAVE:
                    // dismiss also removes this listener, from inside its own callback.
                    dismiss();
                    break;
                case UserHelper.ATTR_AV_INFO:
                case UserHelper.ATTR_VIDEO:
                    adapter.updateDataAndNotifyDataChanged(updateUser.getVideoChannelList());
                    break;
                default:
                    break;
            }
        }
    }

}
