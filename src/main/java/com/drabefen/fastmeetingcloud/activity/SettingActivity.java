/*
 * Hosts the login screen's settings panel. The RoomListSettingLayout view does the work, while
 * this activity refreshes it each time it becomes visible and closes with the shared slide
 * animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 登录界面的设置：服务器地址、接收视频、免打扰、关于、意见反馈
 */
public class SettingActivity extends BaseActivity {

    /**
     * Kept as a field so onStart can ask the panel to reload its displayed state every time the
     * activity is shown again.
     */
    private RoomListSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_setting);
        settingLayout = findViewById(R.id.setting_layout);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 从服务器设置等界面返回时刷新
        settingLayout.updateSettingState();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
