package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框搜索回调：输入内容变化或点击键盘搜索时带上当前关键字
 */
public interface SearchCallBack {

    void searchAction(String keyword);
}
