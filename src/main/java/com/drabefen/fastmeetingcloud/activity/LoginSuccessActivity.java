/*
 * Offers two ways out: back, or on to BindingActivity. Both finish this screen, so it never stays
 * under the screen that follows. Moving forward and going back each play their own pair of slide
 * animations.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.ScreenUtils;

/**
 * QQ/微信授权成功但该身份还没有绑定账号时显示：可去绑定已有账号，或返回
 */
public class LoginSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_login_success);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_binding).setOnClickListener(v -> {
            startActivity(new Intent(this, BindingActivity.class));
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
