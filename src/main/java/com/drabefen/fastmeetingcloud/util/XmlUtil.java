package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's preferences: the logged-in user's name, id and level, whether
 * the room list's join-meeting tip was shown, and the receive-video policy.
 */
public class XmlUtil {
    private static final String PREFERENCES_NAME = "hst_user_setting";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_LEVEL = "user_level";
    private static final String KEY_FIRST_SHOW_JOIN_POPUP = "first_show_join_popup";
    private static final String KEY_RECEIVE_VIDEO = "receive_video";
    /**
     * Receive-video policy when none was chosen: receive on Wi-Fi and mobile data.
     */
    private static final int DEFAULT_RECEIVE_VIDEO = 2;

    /**
     * Every value shares this one private file; renaming the file or a key drops the stored
     * values, and reads fall back to their defaults.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        // apply() writes to disk in the background; later reads in the process already see the new
        // value.
        preferences(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static void saveUserId(Context context, String userId) {
        preferences(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static void saveUserLevel(Context context, int userLevel) {
        preferences(context).edit().putInt(KEY_USER_LEVEL, userLevel).apply();
    }

    public static boolean isFirstShowJoinPopup(Context context) {
        // Defaults to true, so the tip counts as not yet shown until it is set to false.
        return preferences(context).getBoolean(KEY_FIRST_SHOW_JOIN_POPUP, true);
    }

    public static void setFirstShowJoinPopup(Context context, boolean first) {
        preferences(context).edit().putBoolean(KEY_FIRST_SHOW_JOIN_POPUP, first).apply();
    }

    /**
     * 0 no video, 1 on Wi-Fi only, 2 on Wi-Fi and mobile data.
     */
    public static int getReceiveVideo(Context context) {
        // Gives 2 when nothing was saved; saveReceiveVideo does not check the range, so any stored
        // int comes back unchanged.
        return preferences(context).getInt(KEY_RECEIVE_VIDEO, DEFAULT_RECEIVE_VIDEO);
    }

    public static void saveReceiveVideo(Context context, int type) {
        preferences(context).edit().putInt(KEY_RECEIVE_VIDEO, type).apply();
    }
}
