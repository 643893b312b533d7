/*
 * Collects the new room's settings, checks them, and sends one create request through HttpRequest.
 * When the reply holds a room id, it hands that id to LoadingActivity and closes. The two
 * checkboxes only show or hide their password rows, and the login-type button flips
 * allowAnonymous. isCreating blocks a second request until the callback posts its result back to
 * the main thread. A network failure or a reply that fails to parse reaches onCreateResult as room
 * id -1.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建会议（房间列表 btn_create_room，action INTENT_CREATER_ROOM）：房间名必填，
 * 可设主席密码、会议密码、登录方式和最大人数；创建成功后进入该房间。
 */
public class CreateMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateMeetingActivity";

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.edtTxt_room_name)
    EditText edtTxtRoomName;
    @BindView(R.id.cb_chair_enable)
    CheckBox chairCheckBox;
    @BindView(R.id.edtTxt_chair_password)
    EditText edtTxtChairPassword;
    @BindView(R.id.rl_chair_password)
    RelativeLayout rlChairPassword;
    @BindView(R.id.btn_login_type)
    Button btnLoginType;
    @BindView(R.id.cb_room_password)
    CheckBox meetingPasswordCheckBox;
    @BindView(R.id.rl_enable_meeting_password)
    RelativeLayout rlEnableMeetingPassword;
    @BindView(R.id.edtTxt_meeting_password)
    EditText edtTxtRoomPassword;
    @BindView(R.id.rl_meeting_password)
    RelativeLayout rlMeetingPassword;
    @BindView(R.id.edtTxt_max_user_count)
    EditText edtTxtMaxUserCount;

    /**
     * true：允许房间号（匿名）登录；false：只允许账号登录
     */
    private boolean allowAnonymous = true;

    /**
     * Set just before the request goes out and cleared in onCreateResult; both callback paths post
     * to onCreateResult, so taps on complete do nothing only while a request is pending.
     */
    private boolean isCreating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_create_meeting);
        // Any other entry action closes the screen at once, and the return keeps the listeners
        // below from being set on a finishing activity.
        if (!"INTENT_CREATER_ROOM".equals(getIntent().getAction())) {
            finish();
            return;
        }
        tvTitle.setText(R.string.rooms_create_meeting);
        btnBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        btnLoginType.setOnClickListener(this);
        // Only the checkbox decides whether a password row shows; createMeeting checks the box
        // again, so text left in a hidden row is not sent.
        chairCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                rlChairPassword.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        meetingPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                rlMeetingPassword.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_login_type:
                // Each tap flips the mode and relabels the button; the flag is read only when the
                // request is built.
                allowAnonymous = !allowAnonymous;
                btnLoginType.setText(allowAnonymous ? R.string.rooms_login_type_anonymous
                        : R.string.rooms_login_type_account);
                break;
            case R.id.tv_complete:
                createMeeting();
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入：房间名必填；勾选的密码必填；最大人数为空时交给服务器默认
     */
    private void createMeeting() {
        // Drops repeat taps while a create request is in flight.
        if (isCreating) {
            return;
        }
        String roomName = edtTxtRoomName.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.shortToast(R.string.rooms_input_room_name);
            return;
        }
        // An unchecked option is sent as an empty string.
        String chairPassword = "";
        if (chairCheckBox.isChecked()) {
            // Passwords are taken as typed, without the trim applied to the room name and the
            // maximum count.
            chairPassword = edtTxtChairPassword.getText().toString();
            if (TextUtils.isEmpty(chairPassword)) {
                ToastUtils.shortToast(R.string.rooms_input_chair_password);
                return;
            }
        }
        String meetingPassword = "";
        if (meetingPasswordCheckBox.isChecked()) {
            meetingPassword = edtTxtRoomPassword.getText().toString();
            if (TextUtils.isEmpty(meetingPassword)) {
                ToastUtils.shortToast(R.string.rooms_input_meeting_password);
                return;
            }
        }
        // 0 is sent when the field is empty, which leaves the limit to the server. A typed value
        // must be at least 2: for example "1" is refused with a toast, while "2" passes.
        int maxUserCount = 0;
        String maxUser = edtTxtMaxUserCount.getText().toString().trim();
        if (!TextUtils.isEmpty(maxUser)) {
            maxUserCount = Integer.parseInt(maxUser);
            if (maxUserCount < 2) {
                ToastUtils.shortToast(R.string.rooms_input_max_user_count);
                return;
            }
        }
        // Set only after every check has passed, so a form that failed a check can be corrected
        // and sent again.
        isCreating = true;
        Logger.info(TAG, "createRoom " + roomName);
        new HttpRequest(this).createRoom(createRoomCallback, roomName, chairPassword, meetingPassword,
                maxUserCount, allowAnonymous);
    }

    /**
     * 返回 {"code":1,"result":{"roomId":...}} 为创建成功
     */
    private HttpCallback createRoomCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // -1 marks failure and stays -1 unless code is 1 and result holds roomId. For example,
            // {"code":0}, or code 1 with no roomId inside result, both end as -1.
            long roomId = -1;
            try {
                // The body is read on the callback's thread; UI work happens only after the post
                // to the main thread below.
                JSONObject json = new JSONObject(response.body().string());
                JSONObject result = json.optJSONObject("result");
                if (json.optInt("code") == 1 && result != null) {
                    roomId = result.optLong("roomId", -1);
                }
            } catch (IOException | JSONException e) {
                Logger.error(TAG, e);
            }
            // Copied into a final local because the posted lambda can capture only an effectively
            // final value.
            final long newRoomId = roomId;
            HandlerUtils.postToMain(() -> onCreateResult(newRoomId));
        }

        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "createRoom fail " + code);
            HandlerUtils.postToMain(() -> onCreateResult(-1));
        }
    };

    private void onCreateResult(long roomId) {
        // Cleared before the activity check, so the flag is reset even when the screen has already
        // gone.
        isCreating = false;
        // A result that arrives after the user left causes no toast and no navigation.
        if (!UiHelper.isActivityActive(this)) {
            return;
        }
        if (roomId == -1) {
            ToastUtils.shortToast(R.string.rooms_create_meeting_fail);
            return;
        }
        // LoadingActivity gets the room-list action and only the room id; no nickname or password
        // extras are added here, unlike the join screens.
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Finishing takes the form off the back stack once loading starts.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
