/*
 * Bridges the app and the robot pen remote service. It binds the service through RobotPenService,
 * keeps the AIDL binder and the currently connected RobotDevice, and fans service events out to
 * registered listeners. RobotPenNotify is the callback registered with the service; it forwards
 * state, position and battery events into the notify methods here. State listeners are posted to
 * the main thread, position events are sent through RobotPenPositionRunnable, and the single
 * battery listener is called directly. Binding needs both storage permissions, and releaseObj
 * tears down the device, the callbacks, the binding and the listeners.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.RobotPenService;
import cn.robotpen.pen.RobotPenServiceImpl;
import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 负责机器笔业务逻辑处理
 */
public class RobotPenModel {
    private static final String TAG = "RobotPenModel";
    private static RobotPenModel instance;

    /**
     * Null until onServiceConnected, and set back to null on service disconnect or in releaseObj;
     * connectDevice treats null as "reconnect first".
     */
    private IRemoteRobotService robotServiceBinder;//机器笔服务
    /**
     * Address to connect once the current pen reports a disconnect while switching pens; empty
     * means no switch is pending.
     */
    private String toConnectAddress = "";//需要搜索并连接的蓝牙地址
    /**
     * Held weakly so the model does not keep the activity alive; unBindRobotPenService skips
     * unbinding once it has been collected.
     */
    private WeakReference<Activity> weakReference;

    private ArrayList<IPenStateChangedListener> penStateChangedListeners = new ArrayList<>();//笔状态监听器
    private ArrayList<IPenPositionChangedListener> penPositionChangedListeners = new ArrayList<>();//笔坐标变动监听器
    /**
     * Only one battery listener is kept; adding another replaces it.
     */
    private IPenBatteryChangerListener penBatteryChangerListener;//笔电池电量监听器
    /**
     * Set on service connect and on state 6, cleared on service disconnect or when state 0 arrives
     * for the same address.
     */
    private RobotDevice connectedRobotDevice;//已连接的设备
    private RobotPenNotify robotPenNotify;
    private RobotPenService robotPenService;

    public static RobotPenModel getInstance() {
        if (instance == null) {
            instance = new RobotPenModel();
        }
        return instance;
    }

    private RobotPenModel() {
        this.robotPenService = new RobotPenServiceImpl(BaseApplication.getContext());
    }

    /**
     * 绑定机器笔服务
     *
     * @param activity       获取上下文
     * @param robotPenNotify 机器笔服务回调
     */
    public void bindRobotPenService(Activity activity, RobotPenNotify robotPenNotify) {
        this.robotPenNotify = robotPenNotify;
        this.weakReference = new WeakReference<>(activity);
        // If either storage permission is missing the method returns without binding, though the
        // callback and activity have already been stored.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        robotPenService.bindRobotPenService(activity, serviceConnection);
    }

    /**
     * 连接设备
     * true 连接操作成功，false 连接操作失败
     *
     * @param toConnectAddress 要连接的设备address
     */
    public boolean connectDevice(String toConnectAddress) {
        try {
            // Without a binder, the service is restarted and false is returned; the caller must
            // retry once the service is connected.
            if (robotServiceBinder == null) {
                serviceReconnect();
                return false;
            }
            // The actual connect happens later in notifyRobotPenStateChanged. For example, with
            // pen A connected, connectDevice(B) disconnects A and stores B; state 0 for A then
            // sees B pending and different from A and calls connectDevice(B), which now connects
            // directly because the device field was cleared.
            if (connectedRobotDevice != null) {
                //当需要连接/切换 新的笔设备的时候，需要先断开之前的连接，断开连接后，再重新连接
                robotServiceBinder.disconnectDevice();
                this.toConnectAddress = toConnectAddress;
            } else {
                //连接设备
                robotServiceBinder.connectDevice(toConnectAddress);
            }
            return true;
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 服务重连，重新创建了服务实例并启动机器笔服务
     */
    private void serviceReconnect() {
        // Replaces robotPenService with a fresh instance and starts the service with the
        // application context only if both storage permissions are granted; any exception is
        // printed and swallowed.
        this.robotPenService = new RobotPenServiceImpl(BaseApplication.getContext());
        try {
            if (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            robotPenService.startRobotPenService(BaseApplication.getContext(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * @return 获取已连接的机器笔设备
     */
    public RobotDevice getConnectedDevice() {
        return connectedRobotDevice;
    }

    /**
     * 断开机器笔连接
     */
    public void disConnectDevice() {
        // No-op without a connected device; the device field is cleared later by the state-0
        // callback, not here.
        if (connectedRobotDevice == null) {
            return;
        }
        try {
            robotServiceBinder.disconnectDevice();
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * 编辑设备名称
     */
    public void editDeviceName(String name) {
        try {
            if (connectedRobotDevice != null) {
                robotServiceBinder.editDeviceName(name);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * 机器笔电池电量变化回调
     *
     * @param battery 电量值
     */
    public void notifyRobotBatteryChange(int battery) {
        if (penBatteryChangerListener != null) {
            penBatteryChangerListener.onBatteryChange(battery);
        }
    }

    /**
     * 机器笔状态回调
     *
     * @param state   笔的状态
     *                STATE_CONNECTED 6（连接完成）
     *                STATE_DISCONNECTED 0 （断开连接）
     * @param address 机器笔设备address
     */
    public void notifyRobotPenStateChanged(int state, String address) {
        // Only states 6 and 0 change the model; every state, including others, is still passed to
        // the listeners below.
        switch (state) {
            case 6:
                //连接完成
                try {
                    // Connecting finished, so any pending switch target is dropped and the
                    // connected device is read back from the service.
                    toConnectAddress = "";
                    connectedRobotDevice = robotServiceBinder.getConnectedDevice();
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                }
                break;
            case 0:
                //断开连接
                try {
                    // The device is cleared only if the disconnected address matches it, so a
                    // disconnect report for another pen leaves the current one in place.
                    if (connectedRobotDevice != null && connectedRobotDevice.getAddress().equals(address)) {
                        connectedRobotDevice = null;
                    }
                    // With Bluetooth on, a pending target that differs from the address just
                    // dropped is connected now; with Bluetooth off, the service is told to
                    // disconnect.
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        if (!toConnectAddress.isEmpty() && !address.equals(toConnectAddress)) {
                            connectDevice(toConnectAddress);
                        }
                    } else {
                        //断开与设备的连接
                        robotServiceBinder.disconnectDevice();
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                }
                break;
        }

        // Listeners run later on the main thread, after the device field above has been updated.
        Handler handler = new Handler(Looper.getMainLooper());
        //遍历笔状态监听器集合进行相应回调操作
        for (IPenStateChangedListener listener : penStateChangedListeners) {
            handler.post(() -> listener.onPenStateChanged(state, address));
        }
    }

    /**
     * 笔坐标回调。
     * 在回调中转发到消息队列中,在主线程中再处理
     *
     * @param positionX x坐标值
     * @param positionY y坐标值
     * @param pressure  压力
     * @param tilt      倾角
     * @param keyValue  触发的按钮键值
     */
    public void notifyRobotPenPositionChanged(int positionX, int positionY, int pressure, int tilt, byte keyValue) {
        // One RobotPenPositionRunnable is built and sent for each registered listener, carrying
        // the same point values.
        for (IPenPositionChangedListener listener : penPositionChangedListeners) {
            RobotPenPositionRunnable.obtain(positionX, positionY, pressure, tilt, keyValue, listener).sendToTarget();
        }
    }

    /**
     * 添加机器笔电池监听器
     */
    public void addPenBatteryChangeListener(IPenBatteryChangerListener penBatteryChangerListener) {
        this.penBatteryChangerListener = penBatteryChangerListener;
    }

    /**
     * 添加笔状态变动监听器
     */
    public void addPenStateChangedListener(IPenStateChangedListener l) {
        // A listener already in the list is not added twice, so it gets each event only once.
        if (!penStateChangedListeners.contains(l)) {
            penStateChangedListeners.add(l);
        }
    }

    public void removePenStateChangedListener(IPenStateChangedListener l) {
        penStateChangedListeners.remove(l);
    }

    /**
     * 添加笔坐标变动监听器
     */
    public void addPenPositionChangedListener(IPenPositionChangedListener l) {
        if (!penPositionChangedListeners.contains(l)) {
            penPositionChangedListeners.add(l);
        }
    }

    public void removePenPositionChangedListener(IPenPositionChangedListener l) {
        penPositionChangedListeners.remove(l);
    }

    /**
     * Static teardown in order: drop and disconnect the device, unregister the callback, unlink
     * death notification, null the binder, unbind the service and clear both listener lists. It
     * returns at once when no instance exists.
     */
    static void releaseObj() {
        if (instance == null) {
            return;
        }
        if (instance.robotServiceBinder != null) {
            try {
                if (instance.connectedRobotDevice != null) {
                    // Cleared before disconnecting, so the later state-0 callback finds no device
                    // to match.
                    instance.connectedRobotDevice = null;
                    //断开与设备的连接
                    instance.robotServiceBinder.disconnectDevice();
                }
                //解除服务回调
                instance.robotServiceBinder.unRegistCallback(instance.robotPenNotify);
            } catch (RemoteException e) {
                Logger.error(TAG, e.getMessage());
            }
            // Separate try so that the death link is removed even if unregistering failed; without
            // it, binderDied in RobotPenNotify could bind the service again after release.
            try {
                //断开死亡解除捕获
                instance.robotServiceBinder.asBinder().unlinkToDeath(instance.robotPenNotify, 0);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            instance.robotServiceBinder = null;
        }
        instance.unBindRobotPenService();
        instance.penStateChangedListeners.clear();
        instance.penPositionChangedListeners.clear();
    }

    private void unBindRobotPenService() {
        try {
            // Unbinds only while the activity is still reachable; the IllegalArgumentException
            // that Android throws for a connection that is not bound is printed and swallowed.
            if (weakReference != null && weakReference.get() != null) {
                //解除服务绑定
                robotPenService.unBindRobotPenService(weakReference.get(), serviceConnection);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔状态监听器
     */
    public interface IPenStateChangedListener {
        void onPenStateChanged(int state, String address);
    }

    /**
     * 笔坐标变动监听器
     */
    public interface IPenPositionChangedListener {
        /**
         * @param x         x坐标值
         * @param y         y坐标值
         * @param pressure  压力
         * @param tilt      倾角
         * @param keyValue  触发的按钮值
         */
        void onPenPositionChanged(int x, int y, int pressure, int tilt, byte keyValue);
    }

    /**
     * 笔电池电量监听器
     */
    public interface IPenBatteryChangerListener {
        /**
         * @param battery 电量值
         */
        void onBatteryChange(int battery);
    }

    /**
     * 服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceConnected");
            // On connect the raw binder is wrapped, the notify object is registered, any device
            // already connected is read, and a death link is set so that binderDied can bind
            // again.
            robotServiceBinder = IRemoteRobotService.Stub.asInterface(iservice);//获取远程服务
            try {
                robotServiceBinder.registCallback(robotPenNotify);
                /**
                 * 获取当前连接的设备
                 */
                connectedRobotDevice = robotServiceBinder.getConnectedDevice();
                /**
                 * 通过linkToDeath捕捉服务死亡, 在binderDied中重新绑定服务
                 */
                iservice.linkToDeath(robotPenNotify, 0);
            } catch (RemoteException e) {
                if (e.getMessage() != null) {
                    Logger.error(TAG, e.getMessage());
                } else {
                    Logger.error(TAG, "Romote connected fail,cannot catch exception message!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing both fields sends the next connectDevice through the reconnect path and
            // makes disConnectDevice a no-op.
            robotServiceBinder = null;
            connectedRobotDevice = null;
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceDisconnected");
        }
    };
}
