/*
 * Checks a user name against a fixed pattern.
 */
package com.drabefen.manager.util;

import java.util.regex.Pattern;

/**
 * 用户输入格式校验。
 */
public final class ValidatorUtil {

    /**
     * 姓名：1 到 32 个字符，由文字、数字、空格以及 _ - . · 组成，首尾不能是空格。
     */
    private static final Pattern USER_NAME = Pattern.compile("^[\\p{L}\\p{N}_.·-]([\\p{L}\\p{N} _.·-]{0,30}[\\p{L}\\p{N}_.·-])?$");

    private ValidatorUtil() {
    }

    public static boolean isRightUserName(String userName) {
        // matches covers the whole string: "a b" passes, a leading space fails, and 33 characters
        // fail.
        return userName != null && USER_NAME.matcher(userName).matches();
    }
}
