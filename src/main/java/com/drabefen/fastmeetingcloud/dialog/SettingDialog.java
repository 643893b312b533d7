/*
 * Full-screen settings page. A back toolbar titled with the settings string closes the dialog, and
 * the embedded MeetingSettingLayout refreshes its state each time the dialog is shown.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    @BindView(R.id.dialog_setting_toolbar)
    BackToolBar settingToolbar;

    @BindView(R.id.dialog_setting_layout)
    MeetingSettingLayout settingLayout;

    public SettingDialog(Context context, boolean portrait) {
        super(context, portrait);
        setContentView(R.layout.dialog_setting);
        // Binding comes right after setContentView, so both the toolbar and layout fields are set
        // before initViews and initListener use them.
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        settingToolbar.setTitleTextView(context.getString(R.string.hst_setting));

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        settingToolbar.setBackListener(this);
    }

    /**
     * Called from outside this class. It adjusts the toolbar height and asks the settings layout
     * to update its child dialog layout.
     */
    public void setToolBarHeight(){
        settingToolbar.setToolBarHeight();
        settingLayout.changeChildDialogLayout();
    }

    @Override
    public void show() {
        super.show();
        // State is refreshed after super.show on every showing, not only on construction.
        settingLayout.updateSettingState();
    }

    @Override
    public void onBack() {
        dismiss();
    }
}
