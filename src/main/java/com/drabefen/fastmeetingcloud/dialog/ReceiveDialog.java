/*
 * Full-screen settings dialog where the user picks when incoming video is received: never, over
 * Wi-Fi only, or over Wi-Fi and mobile data. A check change in the radio group is mapped to a
 * ReceiveDataRules constant and logged as a UmsAgent event. The result is then published to
 * ReceiveDataRules and reported to the SettingLayout supplied through setLayout. setLayout must be
 * called before the user changes a choice, because the listener uses settingLayout without a null
 * check. The back button only dismisses the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.wbtech.ums.UmsAgent;

public class ReceiveDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    @BindView(R.id.btn_back)
    Button btnBack;

    @BindView(R.id.rb_receive_video_wifi_and_data)
    RadioButton rbReceiveVideoWifiAndData;

    @BindView(R.id.rb_receive_video_wifi)
    RadioButton rbReceiveVideoWifi;

    @BindView(R.id.rb_receive_video_no)
    RadioButton rbReceiveVideoNo;

    @BindView(R.id.rg_receive_video)
    RadioGroup rgReceiveVideo;

    /**
     * Current receive mode. It starts as Wi-Fi-and-data and is overwritten from stored settings
     * each time show runs.
     */
    private int receiveVideoType = ReceiveDataRules.RECEIVE_WIFI_AND_DATA;

    private SettingLayout settingLayout;

    /**
     * The layout is inflated before the init hooks run, because initListener attaches listeners to
     * views that come from that layout.
     */
    public ReceiveDialog(Context context, boolean portrait) {
        super(context, portrait);
        setContentView(R.layout.dialog_receive);
        initViews();
        initValues();
        initListener();
    }

    public void setLayout(SettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
        btnBack.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Loads the stored mode after the window is shown. This only updates the field and checks
        // no radio button; setRadioButtonCheck is the call that moves the check.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
    }

    /**
     * Checks the button matching a ReceiveDataRules constant, and any other value leaves the group
     * as it is. When the check actually changes, the group listener fires, so this call also
     * re-saves the mode and notifies settingLayout.
     */
    public void setRadioButtonCheck(int receiveType) {
        switch (receiveType) {
            case ReceiveDataRules.RECEIVE_NONE:
                rbReceiveVideoNo.setChecked(true);
                break;
            case ReceiveDataRules.RECEIVE_WIFI:
                rbReceiveVideoWifi.setChecked(true);
                break;
            case ReceiveDataRules.RECEIVE_WIFI_AND_DATA:
                rbReceiveVideoWifiAndData.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
        }
    }

    /**
     * Maps the checked button id to a mode constant. An unknown id keeps the previous mode, which
     * is still published again below.
     */
    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_receive_video_no:// 不启用
                    receiveVideoType = ReceiveDataRules.RECEIVE_NONE;
                    UmsAgent.onEvent(context, "setting_receive_no");
                    break;
                case R.id.rb_receive_video_wifi:// 仅wifi
                    UmsAgent.onEvent(context, "setting_receive_wifi");
                    receiveVideoType = ReceiveDataRules.RECEIVE_WIFI;
                    break;
                case R.id.rb_receive_video_wifi_and_data:// wifi&数据
                    UmsAgent.onEvent(context, "setting_receive_wifiandmobile");
                    receiveVideoType = ReceiveDataRules.RECEIVE_WIFI_AND_DATA;
                    break;
            }

            // Order matters: the layout's label is updated first, then the mode is stored in
            // ReceiveDataRules, and only then is receiveVideoTypeChanged told, so that callback
            // runs after the new value is saved.
            settingLayout.displayReceiveVideoType(receiveVideoType);

            ReceiveDataRules.setReceiveType(receiveVideoType);

            settingLayout.receiveVideoTypeChanged(receiveVideoType);
        }
    }
}
