/*
 * Settings panel for use outside a meeting, filling SettingLayout's hooks. Row visibility depends
 * on one test: whether GlobalData holds a current user. The about dialog shows the app version,
 * and feedback opens FeedbackActivity. Video-type changes and the device page do nothing here.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.util.AppUtils;

/**
 * 会议外（登录界面、房间列表）的设置面板：服务器地址只在未登录时可设置，
 * 登录后可用令牌登录用户中心；屏幕旋转和我的设备只属于会议内，这里隐藏。
 */
public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context) {
        super(context);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Logged in means GlobalData returns a non-null current user. This one test drives both the
     * server row and the token-login row, so exactly one of the two is visible.
     */
    private static boolean isLogin() {
        return GlobalData.getCurrentUserInfo() != null;
    }

    @Override
    protected void setServerVisibility() {
        // The inverse of setLoginTokenVisibility. isLogin() is read on every call, so the row
        // shows the login state at the moment SettingLayout calls this hook.
        rlSetServer.setVisibility(isLogin() ? GONE : VISIBLE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(isLogin() ? VISIBLE : GONE);
    }

    @Override
    protected void showMyDeviceView() {
        // 会议外没有设备页
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(GONE);
    }

    /**
     * 显示当前版本号
     */
    @Override
    protected void showAboutView() {
        // One-button dialog: the left button is hidden and its callback is empty, and the right
        // (OK) button only dismisses. The text is the app version from AppUtils formatted into
        // rooms_about_version.
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.rooms_about))
                .setContentData(context.getString(R.string.rooms_about_version, AppUtils.getAppVersionName()))
                .setRightButtonText(context.getString(R.string.hst_ok))
                .hideLeftButton()
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .initShow();
    }

    @Override
    protected void showFeedBackView() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
        // The slide transition can only be set on an Activity. With any other Context, the
        // feedback screen opens with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
    }

    /**
     * 会议外没有正在接收的视频，选择由 ReceiveDialog 保存并显示，这里无需处理
     */
    @Override
    public void receiveVideoTypeChanged(int type) {
    }
}
