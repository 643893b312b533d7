/*
 * Unlike a Stub generated by the AIDL tool, the nested Stub here attaches no interface descriptor
 * and overrides no onTransact, so its callbacks are reached only by direct calls inside the
 * process, never through binder transactions.
 */
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the pen SDK's service callback (an AIDL interface in the SDK), with the callbacks
 * that the app's RobotPenNotify implements. State values: 0 disconnected, 3 connect failed,
 * 6 connected.
 */
public interface IRemoteRobotServiceCallback extends IInterface {

    void onRemoteStateChanged(int state, String address) throws RemoteException;

    void onRemotePenPositionChanged(int positionX, int positionY, int pressure, int tilt, byte keyValue)
            throws RemoteException;

    void onRemoteOffLineNoteHeadReceived(String noteHead) throws RemoteException;

    void onRemoteSyncProgress(String key, int total, int progress) throws RemoteException;

    void onRemoteOffLineNoteSyncFinished(String noteHead, byte[] data) throws RemoteException;

    void onRemoteLargeOffLineNoteSyncFinished(String noteHead, String json) throws RemoteException;

    void onRemotePenServiceError(String info) throws RemoteException;

    void onRemoteRobotKeyEvent(int eventValue) throws RemoteException;

    void onPageInfo(int currentPage, int totalPage) throws RemoteException;

    void onWidthAndHeight(int width, int height) throws RemoteException;

    void onMemorySizeCallBack(int memorySize) throws RemoteException;

    void onOpneReportedData(int status) throws RemoteException;

    void onCloseReportedData(int status) throws RemoteException;

    void onCleanDeviceDataWithType(int status) throws RemoteException;

    void onStartSyncNoteWithPassWord(int status) throws RemoteException;

    void onSetSyncPassWordWithOldPassWord(int status) throws RemoteException;

    void onRemoteUpdateFirmwareProgress(int progress, int total, String state) throws RemoteException;

    void onRemoteUpdateFirmwareFinished() throws RemoteException;

    void onPageNumberAndCategory(int currentPage, int category) throws RemoteException;

    void onPageNumberOnly(long pageNumber) throws RemoteException;

    void onSupportPenPressureCheck(boolean isCheck) throws RemoteException;

    void checkPenPressureFinish(byte[] info) throws RemoteException;

    void checkPenPressusering() throws RemoteException;

    void onSleeptimeCallBack(int time) throws RemoteException;

    void onRequestModuleVersion(byte[] data) throws RemoteException;

    void onRemoteUpdateModuleProgress(int progress, int total, String state) throws RemoteException;

    void onRemoteUpdateModuleFinished() throws RemoteException;

    void onRemotePenPointPositionChanged(int type, float x, float y, int pressure, byte keyValue, int tilt)
            throws RemoteException;

    void onRemoteUpdateBattery(int battery) throws RemoteException;

    /** Binder side of the callback. */
    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
