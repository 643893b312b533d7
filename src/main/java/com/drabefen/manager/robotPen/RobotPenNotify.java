/*
 * Receives callbacks from the robot pen remote service and acts as its binder death recipient.
 * Constructing it with a non-null activity binds the service through the RobotPenModel singleton
 * and registers this object as the callback. State, position and battery events are forwarded into
 * RobotPenModel; the other callbacks only log or do nothing. binderDied binds again with the same
 * activity, and releaseObj releases RobotPenModel and RobotPenWbPointConverter and drops this
 * object's model reference.
 */
package com.drabefen.manager.robotPen;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;

import cn.robotpen.pen.IRemoteRobotServiceCallback;

import com.drabefen.log.Logger;

import java.util.Arrays;

public class RobotPenNotify extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "RobotPenNotify";
    /**
     * Singleton obtained in the constructor; set to null by releaseObj.
     */
    private RobotPenModel robotPenModel;//机器笔模块逻辑桥梁
    /**
     * Held strongly here, unlike the weak reference in RobotPenModel, so that binderDied can bind
     * again with it.
     */
    private Activity activity;//UI上下文

    public RobotPenNotify(Activity activity) {
        this.activity = activity;
        // 获取机器笔模块实例
        robotPenModel = RobotPenModel.getInstance();
        // 绑定服务,并向robotPenModel注册当前监听
        if (activity != null) {
            // Binding failures are logged and swallowed, so construction still succeeds; with a
            // null activity nothing is bound.
            try {
                robotPenModel.bindRobotPenService(activity, this);
            } catch (Exception e) {
                Logger.error(TAG, "Unable to bind to service cn.robotpen.pen.service");
            }
        }
    }

    /**
     * 释放RobotPenModel
     */
    public void releaseObj() {
        // The model is released first, which unlinks this death recipient and unbinds the service,
        // before the converter is released.
        RobotPenModel.releaseObj();
        RobotPenWbPointConverter.releaseObj();
        robotPenModel = null;
    }

    @Override
    public void binderDied() {
        try {
            // Binds again with the stored activity; RobotPenModel skips the bind if the storage
            // permissions are no longer granted.
            robotPenModel.bindRobotPenService(activity, this);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * 机器笔状态回调:已连接,已断开,已开启,已关闭等
     *
     * @param state   笔的状态
     *                STATE_CONNECTED 6（连接完成）
     *                STATE_DISCONNECTED 0 （断开连接）
     * @param address 机器笔设备address
     */
    @Override
    public void onRemoteStateChanged(int state, String address) {
        Logger.info(TAG, "onRemoteStateChanged, state: " + state + ", address: " + address);
        // The model updates its connected device for states 6 and 0 and posts the state to its
        // listeners on the main thread.
        robotPenModel.notifyRobotPenStateChanged(state, address);
    }

    /**
     * 机器笔笔迹点信息
     *
     * @param positionX x坐标值
     * @param positionY y坐标值
     * @param pressure  压力
     * @param tilt      角度
     * @param keyValue  触发的按钮值
     */
    @Override
    public void onRemotePenPositionChanged(int positionX, int positionY, int pressure, int tilt, byte keyValue) {
        // Called on a binder thread; the model hands each point to its position listeners through
        // RobotPenPositionRunnable.
        robotPenModel.notifyRobotPenPositionChanged(positionX, positionY, pressure, tilt, keyValue);
    }


    /**
     * 机器笔离线笔记表头信息回调
     *
     * @param noteHead
     */
    @Override
    public void onRemoteOffLineNoteHeadReceived(String noteHead) {
        // Offline note headers are only logged; nothing is stored or forwarded.
        Logger.info(TAG, "onRemoteOffLineNoteHeadReceived, json: " + noteHead);
    }

    /**
     * 离线同步进度回调
     *
     * @param key      同步的笔记
     * @param total    总量
     * @param progress 当前进度
     */
    @Override
    public void onRemoteSyncProgress(String key, int total, int progress) {
        Logger.info(TAG, "onRemoteSyncProgress, key: " + key + ", total: " +
                total + ", progress: " + progress);
    }

    /**
     * 机器笔离线笔记表头及数据信息回调
     *
     * @param noteHead
     * @param data
     */
    @Override
    public void onRemoteOffLineNoteSyncFinished(String noteHead, byte[] data) {
        // The whole data array is logged through Arrays.toString, one entry per byte.
        Logger.info(TAG, "onRemoteOffLineNoteSyncFinished, json: "
                + noteHead + ", data: " + Arrays.toString(data));
    }

    @Override
    public void onRemoteLargeOffLineNoteSyncFinished(String noteHead, String json) {


    }

    /**
     * 机器笔服务异常回调信息
     *
     * @param info 错误信息
     */
    @Override
    public void onRemotePenServiceError(String info) {
        // Service errors are only logged; no listener is told and no reconnect is attempted.
        Logger.info(TAG, "onRemotePenServiceError, msg: " + info);
    }

    @Override
    public void onRemoteRobotKeyEvent(int eventValue) {
        Logger.info(TAG, "onRemoteRobotKeyEvent, event: " + eventValue);
    }

    /**
     * 回调页码
     *
     * @param currentPage 当前页码
     * @param totalPage   总页数
     */
    @Override
    public void onPageInfo(int currentPage, int totalPage) {
        Logger.info(TAG, "onPageInfo, currentPage: " + currentPage + ", totalPage: " + totalPage);
    }

    /**
     * Width and height reports are neither logged nor stored.
     */
    @Override
    public void onWidthAndHeight(int width, int height) {
    }

    @Override
    public void onMemorySizeCallBack(int memorySize) {
    }

    @Override
    public void onOpneReportedData(int status) {
        Logger.info(TAG, "onOpneReportedData, type: " + status);
    }

    @Override
    public void onCloseReportedData(int status) {
        Logger.info(TAG, "onCloseReportedData, type: " + status);
    }

    @Override
    public void onCleanDeviceDataWithType(int status) {
        Logger.info(TAG, "onCleanDeviceDataWithType, type: " + status);
    }

    @Override
    public void onStartSyncNoteWithPassWord(int status) {
        Logger.info(TAG, "onStartSyncNoteWithPassWord, type: " + status);
    }

    /**
     * 设置同步密码之后
     */
    @Override
    public void onSetSyncPassWordWithOldPassWord(int status) {
        Logger.info(TAG, "onSetSyncPassWordWithOldPassWord, type: " + status);
    }

    /**
     * 固件更新的进度回调
     *
     * @param progress 当前进度
     * @param total    总进度
     * @param state    状态
     */
    @Override
    public void onRemoteUpdateFirmwareProgress(int progress, int total, String state) {
        Logger.info(TAG, "UpdateFirmwareProgress, progress: " +
                progress + ", total: " + total + ", info: " + state);
    }

    @Override
    public void onRemoteUpdateFirmwareFinished() {
        Logger.info(TAG, "onRemoteUpdateFirmwareFinished");
    }

    @Override
    public void onPageNumberAndCategory(int currentPage, int category) {
        Logger.info(TAG, "onPageNumberAndCategory, currentPage: " + currentPage + ", category: " + category);
    }

    /**
     * 返回当前页
     */
    @Override
    public void onPageNumberOnly(long pageNumber) {
        Logger.info(TAG, "onPageNumberOnly, currentPage: " + pageNumber);
    }

    @Override
    public void onSupportPenPressureCheck(boolean isCheck) {
        Logger.info(TAG, "onSupportPenPressureCheck, flag: " + isCheck);
    }

    /**
     * 返回压力校准情况
     * @param info 压力值信息
     */
    @Override
    public void checkPenPressureFinish(byte[] info) {
        Logger.info(TAG, "checkPenPressureFinish, data: " + Arrays.toString(info));
    }

    /**
     * 进入校准模式
     */
    @Override
    public void checkPenPressusering() {
        Logger.info(TAG, "checkPenPressusering");
    }

    @Override
    public void onSleeptimeCallBack(int time) {
        Logger.info(TAG, "onSleeptimeCallBack, minute: " + time);
    }

    @Override
    public void onRequestModuleVersion(byte[] data) {
        Logger.info(TAG, "onRequestModuleVersion, data: " + Arrays.toString(data));
    }

    /**
     * 模组更新的进度回调
     *
     * @param progress 当前进度
     * @param total    总进度
     * @param state    状态
     */
    @Override
    public void onRemoteUpdateModuleProgress(int progress, int total, String state) {
        Logger.info(TAG, "UpdateModuleProgress, progress: " +
                progress + ", total: " + total + ", info: " + state);
    }

    @Override
    public void onRemoteUpdateModuleFinished() {
        Logger.info(TAG, "onRemoteUpdateModuleFinished");
    }

    /**
     * This float-coordinate variant is not forwarded; only onRemotePenPositionChanged feeds the
     * position listeners.
     */
    @Override
    public void onRemotePenPointPositionChanged(int type, float x, float y, int pressure, byte keyValue, int tilt) {

    }

    @Override
    public void onRemoteUpdateBattery(int battery) throws RemoteException {
        // Passed straight to the single battery listener on the binder thread, with no hop to the
        // main thread.
        robotPenModel.notifyRobotBatteryChange(battery);
    }
}
