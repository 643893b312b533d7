package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

/**
 * Answer of OnlineManager.queryUserStatus, once per queried user.
 */
public interface OnlineUserStateNotify {
    /**
     * Check success before relying on onlineUserInfo's state.
     */
    void onQueryUserStateCallBack(boolean success, OnlineUserInfo onlineUserInfo);
}
