/*
 * A standalone settings screen built on the fragment_setting layout, offering back navigation and
 * an exit-login confirmation. The settings view is refreshed in every onStart. Confirming exit
 * finishes this activity and posts an EventBus event of type 225, which RoomListActivity handles
 * by leaving its room list, so the logout itself happens in that subscriber.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public class RoomListSettingActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.setting_layout)
    RoomListSettingLayout settingLayout;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_exit_login)
    Button btnExit;

    private DoubleButtonDialog exitRoomListDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        initData();
    }

    /**
     * Dereferences the bound buttons, so they must already be bound when onCreate calls this.
     */
    private void initData() {
        btnExit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.activity_translate8,R.anim.activity_translate7);
                break;
            case R.id.btn_exit_login:
                // 点击设置界面的退出按钮
                UmsAgent.onEvent(this, "setting_quit");
                showExitRoomListDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the setting state each time the screen becomes visible, so changes made
        // elsewhere show on return.
        settingLayout.updateSettingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示退出房间列表弹出框
     */
    public void showExitRoomListDialog() {
        // Skips when a dialog is already showing or the activity is inactive. The field is kept
        // after dismissal, so the isShowing check is what stops a second dialog.
        if (exitRoomListDialog != null && exitRoomListDialog.isShowing()) {
            return;
        }

        if (!UiHelper.isActivityActive(this)){
            return;
        }

        exitRoomListDialog = DoubleButtonDialog.initInstance(RoomListSettingActivity.this)
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_exitLoginTip))
                .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                .setRightButtonText(getString(R.string.hst_quit_room))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        exitRoomListDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        exitRoomListDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.activity_translate8,R.anim.activity_translate7);
                        // Posted after finish() because subscribers such as RoomListActivity, not
                        // this activity, act on type 225.
                        EventBus.getDefault().post(new BaseDto(225));
                    }
                });
        exitRoomListDialog.setCancelable(true);
        exitRoomListDialog.initShow();
    }


}
