package cn.robotpen.pen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the pen SDK's RobotPenServiceImpl. Instead of binding the SDK's remote service it
 * hands out one in-process {@link LocalPenService}: no pen is connected until a caller asks it to
 * connect an address (as a test does through RobotPenModel.connectDevice).
 */
public class RobotPenServiceImpl implements RobotPenService {

    private static final String SERVICE_CLASS = "cn.robotpen.pen.service.RobotRemotePenService";
    private static LocalPenService service;
    private static ServiceConnection bound;

    private final Context context;

    public RobotPenServiceImpl(Context context) {
        this.context = context;
    }

    private static synchronized LocalPenService getService() {
        if (service == null) {
            service = new LocalPenService();
        }
        return service;
    }

    @Override
    public void startRobotPenService(Context context, boolean showNotification) {
        getService();
    }

    @Override
    public void bindRobotPenService(Context context, ServiceConnection connection) {
        final LocalPenService binder = getService();
        final ComponentName name = new ComponentName(context.getPackageName(), SERVICE_CLASS);
        bound = connection;
        // A real bind answers later on the main thread; so does this one.
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
    }

    @Override
    public void unBindRobotPenService(Context context, ServiceConnection connection) {
        // Android's unbindService never calls onServiceDisconnected; this stub calls it on every
        // unbind.
        bound = null;
        connection.onServiceDisconnected(new ComponentName(context.getPackageName(), SERVICE_CLASS));
    }

    /** The pen service's process dies (called by a test): its pen goes with it, the bound app is told. */
    public static synchronized void serviceDies(Context context) {
        service = null;
        if (bound != null) {
            bound.onServiceDisconnected(new ComponentName(context.getPackageName(), SERVICE_CLASS));
        }
    }
}
