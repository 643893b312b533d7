/*
 * Bottom share menu with five options: new whiteboard, document, picture, camera photo and screen
 * sending. The views bind in the constructor but listeners are attached in onCreate, so clicks are
 * wired only once the dialog is first created. Every click closes the menu, then refuses all
 * options when the whiteboard count is full. Otherwise each option runs its own memory, storage or
 * network checks, records a statistics event, and then either opens a whiteboard or posts a
 * BaseDto code on the EventBus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.MemoryUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享菜单对话框
 */

public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener{

    @BindView(R.id.new_white_board_textview)
    TextView newWhiteBoardTextView;
    @BindView(R.id.doc_textview)
    TextView docTextView;
    @BindView(R.id.picture_textview)
    TextView pictureTextView;
    @BindView(R.id.take_photo_textview)
    TextView takePhotoTextView;
    @BindView(R.id.send_vnc_textview)
    TextView sendVncTextView;

    public ShareMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share_menu);
        ButterKnife.bind(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

       // Screen sending is hidden on devices that do not support it, so its click case cannot be
       // reached there.
       if(!ScreenDeskUtil.checkDeviceSupportVncSend()){
           sendVncTextView.setVisibility(View.GONE);
       }

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        newWhiteBoardTextView.setOnClickListener(this);
        docTextView.setOnClickListener(this);
        pictureTextView.setOnClickListener(this);
        takePhotoTextView.setOnClickListener(this);
        sendVncTextView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        //统计事件
        UmsAgent.onEvent(context, "share_menu_load");
    }

    @Override
    public void onClick(View v) {

        // The menu is dismissed before any check, so it closes even when the chosen action is
        // refused.
        dismiss();
        // The whiteboard limit blocks every option, not only new whiteboards. Code 210 is posted
        // and a tip is shown.
        if(WhiteBoardManager.isFull()){
            //已达白板数上限
            EventBus.getDefault().post(new BaseDto(210));
            ToastUtils.shortToast(R.string.hst_white_board_number_tips);
            return;
        }


        switch (v.getId()) {
            case R.id.new_white_board_textview:
                UmsAgent.onEvent(context, "share_menu_whiteboard");
                WhiteBoardModel.getInstance().openWb();

                break;
            case R.id.doc_textview:
                //打开添加文档对话框
                UmsAgent.onEvent(context, "share_menu_doc");

                EventBus.getDefault().post(new BaseDto(203));
                break;
            // Low memory refuses the album before the statistics event is recorded, so refusals
            // are not counted.
            case R.id.picture_textview:
                //调用本地相册显示图片

                if (MemoryUtils.isLowMemory(context)) {
                    ToastUtils.shortToast( context, context.getString
                            (R.string.hst_is_low_memory_can_not_start_album));
                    return;
                }
                UmsAgent.onEvent(context, "share_menu_pic");

                EventBus.getDefault().post(new BaseDto(204));
                break;
            // The camera needs an SD card first and then enough memory. Either failure shows its
            // own toast and posts nothing.
            case R.id.take_photo_textview:
                if (!SDUtils.isExistSD()) {
                    ToastUtils.shortToast( context, R.string.hst_no_sd_card);
                    return;
                }
                if (MemoryUtils.isLowMemory(context)) {
                    ToastUtils.shortToast( context, getContext().getString(R.string
                            .hst_is_low_memory_can_not_start_camera));
                    return;
                }
                UmsAgent.onEvent(context, "share_menu_takephoto");

                EventBus.getDefault().post(new BaseDto(212));
                break;
            // Without a network, nothing is recorded and a toast is shown.
            case R.id.send_vnc_textview:
                //网络异常
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_nonet_title);
                    return;
                }
                UmsAgent.onEvent(context, "share_menu_screen");
                // After the event is recorded, screen sending continues only when
                // isMainSpeakerDone is true for the local user; otherwise the click ends silently.
                // With video receiving disabled, a settings dialog is shown; with it enabled, code
                // 109 is posted with a success tag.
                if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                    if(!ReceiveDataRules.isReceiveVideoEnable()){
                        ReceiveDataRules.showGotoSettingDialog(context);
                    }else {
                        EventBus.getDefault().post(new BaseDto(109,"share_menu_screen_success"));
                    }
                }
                break;
        }



    }
}
