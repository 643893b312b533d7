package com.drabefen.manager.beans;

import java.util.List;

/**
 * Members of a contact group: {code, result:[users]}; code 20822 means none.
 */
public class GroupMemberDto {
    /**
     * 20822 means the group has no members; check it before using result.
     */
    private int code;
    private List<CompanyUserInfo> result;

    public int getCode() {
        return code;
    }

    public List<CompanyUserInfo> getResult() {
        return result;
    }
}
