package cn.robotpen.pen;

import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in pen service (no such class in the pen SDK): it keeps the registered callbacks and
 * the connected pen. Nothing is connected until connectDevice is called with an address; it then
 * reports state 6 (connected) and a full battery, and disconnectDevice reports state 0.
 */
class LocalPenService extends IRemoteRobotService.Stub {

    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 6;
    private static final String DEFAULT_NAME = "RobotPen";

    private final List<IRemoteRobotServiceCallback> callbacks = new ArrayList<>();
    private RobotDevice connected;

    @Override
    public synchronized void registCallback(IRemoteRobotServiceCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public synchronized void unRegistCallback(IRemoteRobotServiceCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public synchronized RobotDevice getConnectedDevice() {
        return connected;
    }

    @Override
    public boolean connectDevice(String address) throws RemoteException {
        if (address == null || address.isEmpty()) {
            return false;
        }
        synchronized (this) {
            connected = new RobotDevice(DEFAULT_NAME, address, RobotDevice.BatteryEm.BATTERY_FULL);
        }
        for (IRemoteRobotServiceCallback callback : snapshot()) {
            callback.onRemoteStateChanged(STATE_CONNECTED, address);
            callback.onRemoteUpdateBattery(RobotDevice.BatteryEm.BATTERY_FULL.value);
        }
        return true;
    }

    @Override
    public void disconnectDevice() throws RemoteException {
        String address;
        synchronized (this) {
            if (connected == null) {
                return;
            }
            address = connected.getAddress();
            connected = null;
        }
        for (IRemoteRobotServiceCallback callback : snapshot()) {
            callback.onRemoteStateChanged(STATE_DISCONNECTED, address);
        }
    }

    @Override
    public synchronized boolean editDeviceName(String name) {
        if (connected == null || name == null) {
            return false;
        }
        connected.setName(name);
        return true;
    }

    private synchronized List<IRemoteRobotServiceCallback> snapshot() {
        return new ArrayList<>(callbacks);
    }
}
