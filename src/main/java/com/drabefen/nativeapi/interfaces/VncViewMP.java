package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * Viewer of a shared screen (VNC): draws it onto a surface and pans or zooms it.
 */
public class VncViewMP {

    private static VncViewMP instance = new VncViewMP();

    public static VncViewMP getInstance() {
        return instance;
    }

    public native void setViewRect(Rect rect);

    /**
     * @param view surface to draw on, null to stop drawing
     */
    public native void setView(SurfaceView view);

    /**
     * Pans by the drag from the start point to the stop point.
     */
    public native void moveViewPos(int startX, int startY, int stopX, int stopY);

    /**
     * Zooms by the pinch distance around the point centerX, centerY.
     */
    public native void zoomViewSize(int distanceX, int distanceY, int centerX, int centerY);
}
