/*
 * Builds a new non-cancelable DoubleButtonDialog for each request with the login title, one of two
 * messages and Cancel/OK buttons, shows it at once, and maps the left button to cancelClick and
 * the right one to sureClick after closing the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 账号在其他终端登录(错误码 36)时的提示弹框：确定/取消分别回调 ButtonCallback。
 */
public class DialogHelper {

    private DialogHelper() {
    }

    /**
     * 账号正在其他终端的会议中，本端无法强制登录
     */
    public static void showForceFailByMeeting(Context context, DoubleButtonDialog.ButtonCallback callback) {
        show(context, R.string.hst_force_fail_by_meeting_tip, callback);
    }

    /**
     * 账号已在其他终端登录，询问是否强制在本端登录
     */
    public static void showForceLoginDialog(Context context, DoubleButtonDialog.ButtonCallback callback) {
        show(context, R.string.hst_force_login_tip, callback);
    }

    /**
     * callback is called without a null check, so callers must pass one.
     */
    private static void show(Context context, int contentId, final DoubleButtonDialog.ButtonCallback callback) {
        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        // With back-key cancel off, and outside touch already off in DoubleButtonDialog, the
        // dialog closes only through a button, and each button reaches the callback.
        dialog.setCancelable(false);
        dialog.setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(contentId))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_ok))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog d) {
                        d.dismiss();
                        callback.cancelClick();
                    }

                    @Override
                    public void rightButtonClick(Dialog d) {
                        d.dismiss();
                        callback.sureClick();
                    }
                })
                .initShow();
    }
}
