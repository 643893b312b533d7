/*
 * Wires the two buttons of a StandardDialog: the left one only closes it, and the right one looks
 * up the local user and the meeting room state at click time and, when both exist, sends the wait
 * state for that user's id before closing.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

/**
 * 申请成为主讲人：一条消息，"取消"关闭，"确定"向会议室申请主讲(状态 1，等待主持人同意)并关闭。
 */
public class ApplyMainDialog extends StandardDialog {

    /** The main speaker state asked for: waiting for the chair. */
    private static final byte STATE_WAIT = 1;

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
        setCancelButtonText(R.string.hst_cancel);
        setOkButtonText(R.string.hst_ok);
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                BaseUser localUser = UserModel.getInstance().getLocalUser();
                MeetingRoomConfState room = MeetingModel.getInstance().getMeetingRoomConfState();
                // If either lookup returns null no request is sent, but the dialog still closes
                // below, so the user gets no sign that nothing was asked for.
                if (localUser != null && room != null) {
                    room.userDataState(localUser.getUserID(), STATE_WAIT);
                }
                dismiss();
            }
        });
    }
}
