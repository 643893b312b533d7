/*
 * Room list for a private server: it hides the create-meeting button once the activity exists, and
 * on exit it releases the room list loader and closes the screen only from the release callback.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.log.Logger;

/**
 * 私有服务器的房间列表页：不提供创建会议；退出房间列表时先取消房间列表请求，
 * 取消完成后再关闭房间列表界面。
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof RoomListActivity) {
            ((RoomListActivity) getActivity()).getBtnCreateMeeting().setVisibility(View.GONE);
        }
    }

    @Override
    public void exit() {
        Logger.info(TAG, "exit private room list");
        roomListLoad.release(() -> {
            // The instanceof test also fails on a null activity, so a callback that runs after the
            // fragment has left its activity closes nothing.
            if (getActivity() instanceof RoomListActivity) {
                ((RoomListActivity) getActivity()).finishWithAnimation();
            }
        });
    }
}
