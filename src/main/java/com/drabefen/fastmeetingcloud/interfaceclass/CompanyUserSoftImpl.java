/*
 * Binds the base sorting and search to company directory users: the display name is both sort key
 * and searched text, and the user ID lets a search leave one entry out.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.beans.CompanyUserInfo;

/**
 * 企业通讯录用户的排序与搜索（按显示名）
 */
public class CompanyUserSoftImpl extends BaseSoftUtils<CompanyUserInfo> {

    public CompanyUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    protected String getName(CompanyUserInfo item) {
        return item.getDisplayName();
    }

    @Override
    protected long getId(CompanyUserInfo item) {
        return item.getUserId();
    }

    @Override
    protected boolean matchKeyword(CompanyUserInfo item, String key) {
        return contains(item.getDisplayName(), key);
    }
}
