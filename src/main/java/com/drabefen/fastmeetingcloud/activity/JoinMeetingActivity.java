/*
 * Reads a room number, nickname and optional meeting password, checks them, and starts
 * LoadingActivity with them as extras. The screen stays open underneath LoadingActivity. On open,
 * it prefills the room number and nickname from the login parameters cached by ConfDataContainer.
 * joinMeeting is protected and takes the nickname, login mode and action as arguments, so a
 * subclass such as JoinRoomActivity can reuse the checks with its own values.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 选择界面的“加入会议”：输入房间号、昵称和会议密码（可空），匿名进入会议。
 * 房间号或昵称为空时不加入。
 */
public class JoinMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "JoinMeetingActivity";

    /**
     * Protected so that subclasses can hide these fields or read them.
     */
    protected EditText edtTxtRoomNumber;
    protected EditText edtTxtNickname;
    protected EditText edtTxtMeetingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_join_meeting);
        edtTxtRoomNumber = findViewById(R.id.edtTxt_room_number);
        edtTxtNickname = findViewById(R.id.edtTxt_nickname);
        edtTxtMeetingPassword = findViewById(R.id.edtTxt_meeting_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_join).setOnClickListener(this);
        fillLastLoginParam();
    }

    /**
     * 填入上次加入时的房间号和昵称
     */
    private void fillLastLoginParam() {
        // With no cached login, the fields stay empty.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (loginParam == null) {
            return;
        }
        // A room id of 0 or less counts as none saved and is not shown.
        if (loginParam.loginRoomID > 0) {
            edtTxtRoomNumber.setText(String.valueOf(loginParam.loginRoomID));
        }
        if (!TextUtils.isEmpty(loginParam.lastNickName)) {
            edtTxtNickname.setText(loginParam.lastNickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_join:
                // The nickname is trimmed here, so a nickname of only spaces fails the empty check
                // in joinMeeting.
                joinMeeting(edtTxtNickname.getText().toString().trim(), true,
                        "INTENT_ACTION_JOIN_MEETING");
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入后启动 LoadingActivity
     *
     * @param nickname 参会昵称
     * @param anony    是否匿名（房间号）登录
     * @param action   LoadingActivity 的入口
     */
    protected void joinMeeting(String nickname, boolean anony, String action) {
        String roomNumber = edtTxtRoomNumber.getText().toString().trim();
        if (TextUtils.isEmpty(roomNumber)) {
            ToastUtils.shortToast(R.string.rooms_input_room_number);
            return;
        }
        // Any text that Long.parseLong rejects, such as "12a" or a number too big for a long, gets
        // the room-number error toast.
        long roomId;
        try {
            roomId = Long.parseLong(roomNumber);
        } catch (NumberFormatException e) {
            ToastUtils.shortToast(R.string.rooms_room_number_error);
            return;
        }
        // Checked after the room number, so a form missing both shows only the room-number toast.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.shortToast(R.string.rooms_input_nickname);
            return;
        }
        Logger.info(TAG, "joinMeeting roomId:" + roomId + " action:" + action);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction(action);
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("anony", anony);
        // The password is passed as typed and may be empty.
        intent.putExtra("meetingPassword", edtTxtMeetingPassword.getText().toString());
        // This screen is not finished, so backing out of loading returns here.
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
