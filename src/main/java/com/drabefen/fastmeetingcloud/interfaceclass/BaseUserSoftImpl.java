/*
 * Binds the base sorting and search to meeting users: the nickname is both the sort key and the
 * only searched field, and the user ID lets a search leave one user out.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.model.BaseUser;

/**
 * 会议内参会人的排序与搜索（按昵称）
 */
public class BaseUserSoftImpl extends BaseSoftUtils<BaseUser> {

    public BaseUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    protected String getName(BaseUser item) {
        return item.getNickName();
    }

    @Override
    protected long getId(BaseUser item) {
        return item.getUserID();
    }

    @Override
    protected boolean matchKeyword(BaseUser item, String key) {
        return contains(item.getNickName(), key);
    }
}
