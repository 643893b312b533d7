package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 房间列表的“加入会议”：已登录用户输入房间号和会议密码（可空），以账号的显示名加入。
 * 房间号为空时不加入。
 */
public class JoinRoomActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtTxtRoomNumber;
    private EditText edtTxtMeetingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_join_room);
        edtTxtRoomNumber = (EditText) findViewById(R.id.edtTxt_room_number);
        edtTxtMeetingPassword = (EditText) findViewById(R.id.edtTxt_meeting_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_join).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_join:
                joinRoom();
                break;
            default:
                break;
        }
    }

    private void joinRoom() {
        String roomNumber = edtTxtRoomNumber.getText().toString().trim();
        if (TextUtils.isEmpty(roomNumber)) {
            ToastUtils.shortToast(R.string.rooms_input_room_number);
            return;
        }
        long roomId;
        try {
            roomId = Long.parseLong(roomNumber);
        } catch (NumberFormatException e) {
            ToastUtils.shortToast(R.string.rooms_room_number_error);
            return;
        }
        String nickname = GlobalData.getCurrentUserInfo() != null
                ? GlobalData.getCurrentUserInfo().getDisplayName() : null;
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("anony", false);
        intent.putExtra("meetingPassword", edtTxtMeetingPassword.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
