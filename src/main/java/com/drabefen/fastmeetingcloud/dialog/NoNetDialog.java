/*
 * Dialog shown when there is no network, offering to cancel or open the system Wi-Fi settings. The
 * layout is set and listeners are attached in onCreate, not in the constructor.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class NoNetDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_check_net)
    Button btnCheckNet;

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Stored so that startNetSettingActivity can launch the settings screen from it.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_none_net);
        // Listeners can only be attached after setContentView has made the buttons available.
        initListener();
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(this);
        btnCheckNet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_check_net:
                // The dialog closes before the settings screen is launched.
                dismiss();
                startNetSettingActivity();
                break;
            default:
                break;
        }
    }

    private void startNetSettingActivity() {
        // Settings.ACTION_WIFI_SETTINGS opens the platform Wi-Fi settings screen.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // do nothing
    }

    @Override
    protected void initValues() {
        // do nothing
    }
}
