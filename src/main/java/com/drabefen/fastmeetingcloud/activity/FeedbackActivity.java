/*
 * Shows the feedback screen, whose layout view reports back to the activity through a listener.
 * Leaving by either the system back key or that listener closes the activity with a custom slide
 * animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class FeedbackActivity extends BaseActivity implements FeedbackLayout.FeedbackListener{
    @BindView(R.id.feedback_content)
    FeedbackLayout feedbackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_feedback);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Registering this activity lets the layout call onBack, and the analytics event is
        // recorded once per creation.
        feedbackLayout.setFeedbackListener(this);
        //意见反馈打点
        UmsAgent.onEvent(this, "feedback_load");
    }

    @Override
    public void onBack() {
        finish();
        // Called right after finish, so the given enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
