package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ScreenUtils;

/**
 * The user's rule for receiving video: 0 never, 1 on Wi-Fi only, 2 on Wi-Fi and mobile data.
 * The rule is stored with the other settings (XmlUtil).
 */
public class ReceiveDataRules {

    public static final int RECEIVE_NONE = 0;
    public static final int RECEIVE_WIFI = 1;
    public static final int RECEIVE_WIFI_AND_DATA = 2;

    /** Stores the rule. */
    public static void setReceiveType(int type) {
        XmlUtil.saveReceiveVideo(BaseApplication.getContext(), type);
    }

    /** True when the rule allows receiving video on the current network. */
    public static boolean isReceiveVideoEnable() {
        Context context = BaseApplication.getContext();
        // Any value other than 0 or 2, including 1, is handled as Wi-Fi only.
        int type = XmlUtil.getReceiveVideo(context);
        if (type == RECEIVE_WIFI_AND_DATA) {
            return true;
        }
        if (type == RECEIVE_NONE) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, video is not received under the Wi-Fi rule.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network passes; mobile data and every other network type do not.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Tells the user that the rule blocks video here and offers to open the meeting settings.
     */
    public static void showGotoSettingDialog(Context context) {
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.meetmodel_receive_video_title))
                .setContentData(context.getString(R.string.meetmodel_receive_video_blocked))
                .setRightButtonText(context.getString(R.string.hst_setting))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(android.app.Dialog dialog) {
                        // The left button only closes the dialog.
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(android.app.Dialog dialog) {
                        dialog.dismiss();
                        // The settings dialog is laid out for the current screen orientation.
                        new SettingDialog(context, ScreenUtils.isPortrait(context)).show();
                    }
                })
                .initShow();
    }
}
