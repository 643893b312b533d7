package cn.robotpen.pen;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * Stand-in for the pen SDK's service binding entry (cn.robotpen.pen.RobotPenService), which is
 * not served by any registry. Only the calls the app makes are here.
 */
public interface RobotPenService {

    /** Starts the pen service; the stand-in service lives in this process. */
    void startRobotPenService(Context context, boolean showNotification);

    /** Binds the pen service and reports it to the connection. */
    void bindRobotPenService(Context context, ServiceConnection connection);

    void unBindRobotPenService(Context context, ServiceConnection connection);
}
