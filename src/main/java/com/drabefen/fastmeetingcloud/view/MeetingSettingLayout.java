package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.RobotInfoDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenUtils;

/**
 * The settings panel inside a meeting (SettingDialog): no server or user-centre rows, since both
 * only matter before entering; "my device" shows the connected pen.
 */
public class MeetingSettingLayout extends SettingLayout {

    private static final String TAG = "MeetingSettingLayout";

    /**
     * Made on first use and then reused; its orientation flag is fixed at creation, and later
     * rotations only adjust the bar height.
     */
    private RobotInfoDialog robotInfoDialog;

    public MeetingSettingLayout(Context context) {
        super(context);
    }

    public MeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The four visibility hooks run inside the SettingLayout constructor: they use only its
    // fields.
    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(View.GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(View.GONE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the pen's name, address and battery; without a connected pen the dialog's rows stay
     * empty.
     */
    @Override
    protected void showMyDeviceView() {
        if (robotInfoDialog == null) {
            robotInfoDialog = new RobotInfoDialog(context, ScreenUtils.isPortrait(context));
        }
        // Applied again on every show, since the orientation may have changed while the dialog was
        // hidden.
        robotInfoDialog.setToolBarHeight();
        robotInfoDialog.show();
    }

    @Override
    protected void showAboutView() {
        // Only the right button is shown, so the left callback stays empty.
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.meetui_setting_about))
                .setContentData(context.getString(R.string.meetui_about_version, AppUtils.getAppVersionName()))
                .setRightButtonText(context.getString(R.string.hst_sure))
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
    }

    /**
     * The rule is stored by ReceiveDialog already; here the videos and the camera follow it at
     * once, as they do when the meeting starts (VideoController).
     */
    @Override
    public void receiveVideoTypeChanged(int type) {
        Logger.info(TAG, "receive video type = " + type);
        // The type is only logged and the stored rule decides, so this must run after
        // ReceiveDialog has saved the rule.
        boolean receive = ReceiveDataRules.isReceiveVideoEnable();
        VideoModel.getInstance().setReceiveVideo(receive);
        // The camera is disabled exactly when receiving video is off.
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(!receive);
    }

    /**
     * After a rotation: the open pen dialog takes the bar height of the new orientation.
     */
    public void changeChildDialogLayout() {
        // A hidden dialog is skipped; it takes the height at its next show.
        if (robotInfoDialog != null && robotInfoDialog.isShowing()) {
            robotInfoDialog.setToolBarHeight();
        }
    }
}
