package com.drabefen.fastmeetingcloud.fragment;

/**
 * 云服务器（FM）的房间列表页：可以创建会议，房间加载与进入见 BaseRoomListFragment
 */
public class RoomListFragment extends BaseRoomListFragment {
}
