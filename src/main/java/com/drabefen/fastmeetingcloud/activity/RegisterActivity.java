/*
 * Shows a static registration help screen whose only control is the back button; either back path
 * finishes the activity and plays the app's slide-out animation pair.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 注册账号界面（注册提示框“继续”进入）：说明如何注册，只有返回
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_register);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Also called by the back button's handler, so both exits finish the activity with the same
     * transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
