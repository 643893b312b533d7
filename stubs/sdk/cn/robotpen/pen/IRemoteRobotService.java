package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

/**
 * Stand-in for the pen SDK's remote service interface (an AIDL interface in the SDK); only the
 * calls the app makes.
 */
public interface IRemoteRobotService extends IInterface {

    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    /** The connected pen, or null when none is connected. */
    RobotDevice getConnectedDevice() throws RemoteException;

    boolean connectDevice(String address) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    boolean editDeviceName(String name) throws RemoteException;

    /** Binder side of the service. */
    abstract class Stub extends Binder implements IRemoteRobotService {

        /** Returns the service behind the binder; the stand-in service is always in-process. */
        public static IRemoteRobotService asInterface(IBinder binder) {
            // Other binders give null; an AIDL-generated Stub wraps them in a proxy.
            if (binder instanceof IRemoteRobotService) {
                return (IRemoteRobotService) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
