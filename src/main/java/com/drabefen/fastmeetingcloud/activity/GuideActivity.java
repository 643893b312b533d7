/*
 * Runs the launch guide: a three-page swipeable pager with a row of points, and a red point that
 * slides along them to mark progress. On creation the activity does one of three things. It
 * finishes at once if another launch is already active, skips to IssueActivity when the guide was
 * already accepted for this app version, or builds the pages and points. The red point depends on
 * pointWidth, which is measured once after layout, and on pagePosition, which is updated while
 * swiping; both survive recreation. Separately, it requests permissions on each start and keeps
 * asking, through a settings dialog, until storage write access is granted.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 引导页界面
 */
public class GuideActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        DoubleButtonDialog.IOnClickListener {
    private static final String TAG = "Guide2Activity";

    private static final String SHOW_GUIDE_VERSION = "show_guide_version";
    @BindView(R.id.vp_guide)
    CustomViewPager vpGuide;
    @BindView(R.id.point_red)
    View redPointView;
    @BindView(R.id.rl_point_group)
    LinearLayout llGroup;

    private SharedPreferences sharedPreferences;
    private ArrayList<View> guideViews = new ArrayList<>();
    private int pointWidth;
    private int pagePosition;
    /**
     * Static, so it outlives this activity instance for the life of the process; it is set by the
     * first creation that gets past the check in onCreate.
     */
    private static boolean isStarted = false;// 应用是否已经被启动过，处理后台返回后，三方跳转还能启动启动页的情况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.i(TAG, "onCreate()");

        // A later launch is closed immediately while another activity of the app is still active;
        // if none is active, the guide runs again as usual.
        if (isStarted && ActivityManager.getInstance().hasActiveActivity()) {
            // 如果启动页启动时非首次启动标示位为true，表示之前已经启动过一次，finish本次启动并返回
            android.util.Log.i(TAG, "app have started, finish and return now");
            finish();
            return;
        }
        isStarted = true;
        GlobalData.setNormalStartEnd(true);

        // Restored before initView, which reads both values to place the red point immediately.
        if (savedInstanceState != null) {
            pointWidth = savedInstanceState.getInt("pointWidth");
            pagePosition = savedInstanceState.getInt("position");
        }

        // The title feature and window flags must be set before the content view is added, and
        // ButterKnife.bind must follow setContentView so the bound views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_guide);
        ButterKnife.bind(this);

        // initData also returns true after it has handed off to IssueActivity, so only a failed
        // hand-off returns early here.
        if (!initData()) {
            // 跳转过渡页出错，关闭
            finish();
            return;
        }

        initView();
        initPoint();
    }

    @Override
    protected void onStart() {
        android.util.Log.i(TAG, "onStart");
        super.onStart();
        // This runs on every start, including the return from the system permission page.
        PermissionUtils.requestAllPermissions(this);
    }

    @Override
    protected void onDestroy() {
        android.util.Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        android.util.Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        android.util.Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        android.util.Log.i(TAG, "onStop");
        super.onStop();
        // A showing permission dialog is dismissed whenever the activity stops; askForPermission
        // shows the same instance again when needed.
        if (permissDialog != null && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        android.util.Log.d(TAG, "onRequestPermissionsResult:" + requestCode);
        // Only the all-permissions request is handled. With storage write access the application's
        // initialization runs; without it the settings dialog appears. This repeats until the user
        // grants access or cancels.
        if (requestCode == PermissionUtils.REQUEST_CODE_ALL) {
            if (PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                HstApplication.getInstance().init();
            } else {
                askForPermission();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.Log.i(TAG, "onActivityResult" + requestCode + "resultCode:" + resultCode);
        // Returning from the system permission page rechecks storage access and reopens the dialog
        // if access is still denied.
        if (requestCode == PermissionsPageUtils.REQUEST_CODE_PERMISSION_PAGE) {
            if (!PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                askForPermission();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Every call to this method also shows the permission dialog before returning the
        // platform's answer.
        askForPermission();
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Created on first use and then reused, so its button listener is registered only once.
     */
    DoubleButtonDialog permissDialog;

    private void askForPermission() {
        if (permissDialog == null) {
            permissDialog = new DoubleButtonDialog(this, R.string.hst_login_tip,
                    R.string.hst_permission_fail, R.string.hst_cancel,R.string.hst_to_android_setting);
            permissDialog.setOnClickListener(this);
        }
        permissDialog.show();
    }

    @Override
    public void leftButtonClick(Dialog dialog) {
        // Cancelling closes the guide. The other button opens the system permission page, and its
        // return is handled in onActivityResult.
        finish();
    }

    @Override
    public void rightButtonClick(Dialog dialog) {
        new PermissionsPageUtils(this).jumpPermissionPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pointWidth", pointWidth);
        outState.putInt("position", pagePosition);
    }

    /**
     * 初始化界面相关数据
     */
    private boolean initData() {
        if (HstApplication.getInstance().isInitComplete) {
            UmsAgent.onEvent(this, "app_launch");
        }

        sharedPreferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // When the saved version equals the current version name, ignoring case, the guide was
        // already accepted and the activity hands off directly. After an app update the names
        // differ, so the guide shows again.
        String appVer = sharedPreferences.getString(SHOW_GUIDE_VERSION, "0");
        if (appVer.equalsIgnoreCase(AppUtils.getAppVersionName())) {
            try {
                startIssueActivity();
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "startIssueActivity fail");
                return false;
            }
        } else {
            ServerConfig.initSharePreference(this);
        }
        return true;
    }

    /**
     * 初始化控件相关
     */
    private void initView() {
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_1, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_2, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_3, null));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView
                .getLayoutParams();
        // Places the red point for a restored page before any scroll event. For example,
        // pagePosition 2 with pointWidth 48 gives a left margin of 96 pixels; on a first start
        // both values are 0.
        layoutParams.leftMargin = pagePosition * pointWidth;
        redPointView.setLayoutParams(layoutParams);
        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(guideViews);
        vpGuide.setScanScroll(true);
        vpGuide.setAdapter(adapter);
        // 设置监听器，监听页面滑动，用来移动红点
        vpGuide.addOnPageChangeListener(new GuideViewPagerChangeListener());
    }

    /**
     * 根据guideViews的数量绘制点的轨迹图
     */
    private void initPoint() {
        for (int i = 0; i < guideViews.size(); i++) {
            // 给ll添加点
            View v = new View(this);
            v.setBackgroundResource(R.drawable.hst_launcher_point);
            // Each point is 8 dp square, which is 24 pixels at density 3.0. Every point after the
            // first also gets a 24-pixel left margin, so the left edges are 48 pixels apart.
            int pixel = (int) (getResources().getDisplayMetrics().density * 8);
            LayoutParams layoutParams = new LayoutParams(pixel, pixel);
            if (i > 0) {
                layoutParams.leftMargin = pixel;
            }
            v.setLayoutParams(layoutParams);
            llGroup.addView(v);
        }

        // 监听视图树的layout完成事件,计算两个点的间距
        // 得到事件后从树上移除
        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the spacing is measured only once,
                        // after the first completed layout, as the distance between the left edges
                        // of the first two points.
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        pointWidth = llGroup.getChildAt(1).getLeft() - llGroup.getChildAt(0).getLeft();
                    }
                });
    }

    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // 页面被选中
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 页面滑动
            // 计算偏移量
            // positionOffset:0f-1f
            float locationX = pointWidth * positionOffset + pointWidth * position;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView
                    .getLayoutParams();
            // Moves the red point continuously between points. For example, with pointWidth 48,
            // position 1 and positionOffset 0.5, locationX is 24 + 48 = 72, which is truncated to
            // int for the margin.
            layoutParams.leftMargin = (int) locationX;
            redPointView.setLayoutParams(layoutParams);
            // Records the page the current scroll starts from; onSaveInstanceState stores it so
            // the red point can be restored.
            pagePosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 页面状态改变
        }
    }

    /**
     * 跳转到过渡页
     */
    private void startIssueActivity() {
        Intent intent = new Intent(this, IssueActivity.class);
        // Finishing right after starting takes the guide off the back stack, so pressing back on
        // the next screen does not return here.
        startActivity(intent);
        finish();
    }

    public void enterOnClick(View v) {
        // Saving the current version name before leaving makes later launches of this version skip
        // the guide in initData.
        sharedPreferences.edit().putString(SHOW_GUIDE_VERSION, AppUtils.getAppVersionName()).apply();
        startIssueActivity();
    }
}
