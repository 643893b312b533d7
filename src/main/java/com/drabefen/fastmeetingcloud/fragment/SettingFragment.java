/*
 * Shows the room list's settings page and sends the logout button to the room list's exit dialog.
 * The settings layout re-reads its state each time the page resumes, and again each time it is
 * shown after being hidden.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.wbtech.ums.UmsAgent;

/**
 * 房间列表的“设置”页：设置项（RoomListSettingLayout）和退出登录按钮。
 * 标题由房间列表的工具栏显示，所以隐藏布局自带的标题栏。
 */
public class SettingFragment extends Fragment {

    /**
     * Set only by the one-argument constructor, so it is null after a system re-creation; the
     * click handler then falls back to the host activity.
     */
    private RoomListActivity roomListActivity;

    private RoomListSettingLayout settingLayout;

    /**
     * 系统重建 Fragment 时使用
     */
    public SettingFragment() {
    }

    public SettingFragment(RoomListActivity roomListActivity) {
        this.roomListActivity = roomListActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        rootView.findViewById(R.id.rl_title).setVisibility(View.GONE);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        rootView.findViewById(R.id.btn_exit_login).setOnClickListener(v -> {
            UmsAgent.onEvent(getActivity(), "setting_quit");
            // On the fallback path the host must be a RoomListActivity, or the cast fails.
            RoomListActivity activity = roomListActivity != null ? roomListActivity
                    : (RoomListActivity) getActivity();
            activity.showExitRoomListDialog();
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        settingLayout.updateSettingState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the state is refreshed here as
        // well.
        if (!hidden) {
            settingLayout.updateSettingState();
        }
    }
}
