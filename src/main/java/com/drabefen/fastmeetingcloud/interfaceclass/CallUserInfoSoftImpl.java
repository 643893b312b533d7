/*
 * Binds the base sorting and search to phone meeting contacts, sorted by nickname and matched on
 * nickname or phone number.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * 电话会议联系人的排序与搜索（按名字，搜索同时匹配电话号码）
 */
public class CallUserInfoSoftImpl extends BaseSoftUtils<CallUserInfo> {

    public CallUserInfoSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    protected String getName(CallUserInfo item) {
        return item.userNickname;
    }

    @Override
    protected long getId(CallUserInfo item) {
        // Every contact reports 0, so excludeUserId never removes a contact from search results.
        return 0;
    }

    @Override
    protected boolean matchKeyword(CallUserInfo item, String key) {
        return contains(item.userNickname, key) || contains(item.userPhoneNumber, key);
    }
}
