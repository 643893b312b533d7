package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框清空回调：点击清除按钮后通知界面恢复列表
 */
public interface ClearCallBack {

    void clearAction();
}
