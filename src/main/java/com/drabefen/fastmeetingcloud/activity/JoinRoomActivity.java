/*
 * Reuses the join form with the nickname field hidden. It sends the current user's display name,
 * anony set to false, and the room-list join action.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;

/**
 * 房间列表的“加入会议”：已登录用户输入房间号和会议密码（可空），以账号的显示名加入。
 * 房间号为空时不加入。
 */
public class JoinRoomActivity extends JoinMeetingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edtTxtNickname.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join) {
            // With no current user the nickname is null, and joinMeeting's empty check rejects it
            // with a toast.
            joinMeeting(GlobalData.getCurrentUserInfo() != null
                            ? GlobalData.getCurrentUserInfo().getDisplayName() : null,
                    false, "INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
        } else {
            super.onClick(v);
        }
    }
}
