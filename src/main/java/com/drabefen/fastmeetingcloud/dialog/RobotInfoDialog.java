/*
 * Full-screen page showing the connected smart pen's name, address and battery level, with a menu
 * button that opens RobotInfoMoreDialog. show fills these views from RobotPenModel's connected
 * device and registers this dialog for pen state and battery updates. dismiss closes the menu,
 * removes the state listener and resets the battery view to 0. State callbacks close the page on
 * states 0 and 3 and refresh the battery on state 6. With no pen connected, show opens the page
 * without filling it or registering any listener.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.utils.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;
import com.drabefen.manager.robotPen.RobotPenModel;

/**
 * 智能笔信息弹出框
 *
 */
public class RobotInfoDialog extends FullScreenWithStatusBarDialog implements
        BackToolBar.BackListener,
        RobotPenModel.IPenStateChangedListener,
        RobotPenModel.IPenBatteryChangerListener,
        View.OnClickListener {

    private static final String TAG = "RobotInfoDialog";

    @BindView(R.id.info_robot_toolbar)
    BackToolBar penToolbar;

    @BindView(R.id.info_robot_name)
    TextView infoRobotName;

    @BindView(R.id.info_robot_address)
    TextView infoRobotAddress;

    @BindView(R.id.info_robot_battery)
    BatteryView infoRobotBattery;

    @BindView(R.id.robot_info_more)
    ImageView robotInfoMore;

    /**
     * Created once in initValues and reused on every menu click. dismiss closes it too, so it
     * never outlives this page.
     */
    private RobotInfoMoreDialog robotInfoMoreDialog;

    public RobotInfoDialog(Context context, boolean portrait) {
        super(context, portrait);
        setContentView(R.layout.dialog_robot_info);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        penToolbar.setTitleTextView(context.getString(R.string.hst_my_device));
    }

    @Override
    protected void initValues() {
        robotInfoMoreDialog = new RobotInfoMoreDialog(context);
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        robotInfoMore.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Returning early here also skips listener registration, so no updates arrive until show
        // is called again while a pen is connected.
        RobotDevice robotDevice = RobotPenModel.getInstance().getConnectedDevice();
        if (null == robotDevice) {
            return;
        }

        infoRobotName.setText(robotDevice.getName());

        // The address is passed through the pen library's reverseMac before it is displayed.
        infoRobotAddress.setText(Utils.reverseMac(robotDevice.getAddress()));

        int battery = robotDevice.getBatteryEm().value;
        // 设置电量信息
        infoRobotBattery.setBattery(battery);

        // Listeners are added on each show that finds a device and the state listener is removed
        // in dismiss, so show and dismiss should stay paired.
        RobotPenModel.getInstance().addPenStateChangedListener(this);

        RobotPenModel.getInstance().addPenBatteryChangeListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        robotInfoMoreDialog.dismiss();

        RobotPenModel.getInstance().removePenStateChangedListener(this);

        RobotPenModel.getInstance().addPenBatteryChangeListener(null);

        // Resets the bar so an old level is not shown if the page is reopened with no pen
        // connected, since show then leaves the battery view untouched.
        infoRobotBattery.setBattery(0);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        robotInfoMoreDialog.show();
    }

    public void setToolBarHeight() {
        penToolbar.setToolBarHeight();
    }

    @Override
    public void onPenStateChanged(int state, String msg) {
        // States 0 and 3 close the page, state 6 re-reads the battery from the connected device,
        // and all other states are ignored.
        switch (state) {
            case 0:
            case 3:
                dismiss();
                break;

            case 6:
                RobotDevice robotDevice = RobotPenModel.getInstance().getConnectedDevice();
                // The battery is updated only when a device is still reported as connected.
                if (null != robotDevice) {
                    int battery = robotDevice.getBatteryEm().value;
                    infoRobotBattery.setBattery(battery);
                }
                break;
        }
    }

    @Override
    public void onBatteryChange(int battery) {
        // 设置电量信息
        infoRobotBattery.setBattery(battery);
    }
}
