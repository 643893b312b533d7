/*
 * Acts as the start screen that sends the user either to account login or to joining a meeting. On
 * creation it wires both buttons to issueActivty. It then jumps straight to one of those screens
 * if the saved login state shows the last meeting session did not end normally. Finally, it saves
 * a default server when none is stored. It stays on the back stack under whichever screen it
 * opens, and the back key closes it.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.util.List;

/**
 * 首页 分发界面
 */
public class IssueActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_issue_join_meeting)
    Button btnIssueJoinMeeting;
    @BindView(R.id.btn_issue_login)
    Button btnIssueLogin;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_issue);
        initValues();
        dealCrashLogin();

        // The default_ip string resource is saved as the server, with the fixed value "1089", and
        // flagged as user-set only when the saved list is null or empty and that resource is not
        // empty.
        List<ServerParam> servers = ServerManager.getInstance().getSavedServers();
        if ((servers == null || servers.size() == 0) && !TextUtils.isEmpty(HstApplication.getContext().getString(R.string.default_ip))) {
            ServerManager.getInstance().setIsUserSetServer(true);
            ServerManager.getInstance().saveServerToGlobalAndLocal(HstApplication.getContext().getString(R.string.default_ip),
                    "1089");
        }
    }

    @Override
    protected void initValues() {
        super.initValues();
        btnIssueJoinMeeting.setOnClickListener(this);
        btnIssueLogin.setOnClickListener(this);

        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.hst_neutral_start_in_logo));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_issue_join_meeting:
                issueActivty(false);
                break;
            case R.id.btn_issue_login:
                issueActivty(true);
                break;
            default:
                break;
        }
    }

    private void dealCrashLogin() {
        LoginParam pram = ConfConfig.getInstance().readLoginParam();
        // A normal exit leaves the user on this screen; any login type other than the two handled
        // below also stays here.
        if (pram.exitNormalOnMeetingRoom) {
            return;
        }

        // 1：账号登录，2：加入会议
        if (pram.userLoginType == 1) {
            issueActivty(true);
        } else if (pram.userLoginType == 2) {
            issueActivty(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The event is still passed to super after finish, so default back handling also
                // runs.
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 跳转对应的activity
     *
     * @param isLoginType true 跳转账号登录，false 跳转加入会议
     */
    private void issueActivty(boolean isLoginType) {
        Intent intent;
        if (isLoginType) {
            intent = new Intent(this, AccountLoginActivity.class);
        } else {
            intent = new Intent(this, JoinMeetingActivity.class);
        }
        // This activity is not finished, so returning from the opened screen lands back here.
        startActivity(intent);
    }
}
