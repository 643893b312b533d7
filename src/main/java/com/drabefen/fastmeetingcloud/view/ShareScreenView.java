/*
 * Shows a shared screen on a SurfaceView. While video receiving is enabled it hands itself to the
 * VncViewMP singleton; otherwise it paints a default image, fitted onto black. Surface callbacks
 * register and unregister the view, and a static weak reference records which instance registered
 * last, so a destroyed surface clears the renderer only if it still belongs to this view. Touch
 * input drives a small state machine: one finger pans through moveViewPos, two fingers pinch
 * through zoomViewSize, and a tap with little movement goes to the EventCallBack.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.lang.ref.WeakReference;

public class ShareScreenView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = "ShareScreenView";
    // 无触摸操作状态
    private static final int NONE = 0;

    /**
     * Values stored in status; onTouch uses them to choose between panning and pinching, and NONE
     * is restored on lift.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    int mode = NONE;

    // 上一次触点间的相对位置
    private float oldOffsetX;
    private float oldOffsetY;
    /**
     * Static, so shared by all instances: it holds the view last given to vncViewMP. Being weak,
     * it does not keep a released view alive.
     */
    private static WeakReference weakReference;
    private EventCallBack eventCallBack;
    private int status = 0;
    private VncViewMP vncViewMP;
    /**
     * startX/startY are the last point passed to moveViewPos and move forward with each pan.
     * downX/downY stay at the first touch for the tap test.
     */
    private int startX;
    private int startY;
    private int stopX;
    private int stopY;
    private int downX;
    private int downY;
    /**
     * Set once a pinch passes the threshold and never cleared in this class, so one-finger drags
     * do nothing until the first zoom.
     */
    private boolean isZoomed;


    public interface EventCallBack {
        void onClick();
    }

    public ShareScreenView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        vncViewMP = VncViewMP.getInstance();
        vncViewMP.setViewRect(new Rect(0, 0, 0, 0));
        getHolder().addCallback(this);
        // Places this surface above other media surfaces in the window.
        setZOrderMediaOverlay(true);
        setOnTouchListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreated()");
        setDefaultBackgroundIfVideoDisable();
        // With video on, this view becomes the render target; otherwise the call above has already
        // drawn the placeholder.
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference<>(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged()");
        // Registers again on each surface change so the renderer follows this view after a resize;
        // with video off, the placeholder is redrawn at the new size.
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference<>(this);
        } else {
            setDefaultBackgroundIfVideoDisable();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed()");
        // Only the instance that registered last clears the renderer, so a registration made later
        // by another ShareScreenView stays in place.
        if (null != weakReference && this == weakReference.get()) {
            vncViewMP.setView(null);
            weakReference = null;
        }
    }

    public void release() {
        eventCallBack = null;
        if (null != getParent() && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN matches whichever finger
        // lands second.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                downX = startX;
                downY = startY;
                status = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float spacing = spacing(event);
                // A second finger 10 px or closer to the first is ignored and the gesture stays a
                // drag. For example, points (0,0) and (6,8) are exactly 10 px apart, which does
                // not start a zoom.
                if (spacing > 10f) {
                    status = ZOOM;
                    oldOffsetX = Math.abs(event.getX(1) - event.getX(0));
                    oldOffsetY = Math.abs(event.getY(1) - event.getY(0));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting within 6 px of the down point on both axes counts as a tap. For example,
                // moving 5 px in x and 3 px in y still calls onClick. A pinch is never a tap.
                final int DIFF = 6;
                if (status != ZOOM && Math.abs(downX - event.getX()) < DIFF && Math.abs(downY - event.getY()) < DIFF && eventCallBack != null) {
                    eventCallBack.onClick();
                }
                status = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == DRAG) {
                    moveView(event);
                } else if (status == ZOOM && event.getPointerCount() != 1) {
                    zoomView(event);
                }
                break;
        }
        // Consuming every event keeps the full gesture stream coming to this view.
        return true;
    }

    private void moveView(MotionEvent event) {
        synchronized (this) {
            // Only single-pointer moves pan, by the step between consecutive points. For example,
            // a move from (100,200) to (110,195) passes both points, and (110,195) becomes the new
            // start.
            if (event.getPointerCount() == 1) {
                stopX = (int) event.getX();
                stopY = (int) event.getY();
                if (isZoomed) {
                    vncViewMP.moveViewPos(startX, startY, stopX, stopY);
                    startX = stopX;
                    startY = stopY;
                }
            }
        }
    }

    private void zoomView(MotionEvent event) {
        // Compares the fingers' span on each axis with the last applied span. Old spans of 200x100
        // and new spans of 210x109 give distances of 10 and 9; both exceed 6, so the view zooms by
        // (10,9) about the midpoint and the new spans become the baseline.
        float newOffsetX = Math.abs(event.getX(1) - event.getX(0));
        float newOffsetY = Math.abs(event.getY(1) - event.getY(0));
        // The cast applies to the sum, so the midpoint uses integer division: 101.7 + 50.2 becomes
        // 151, then 75.
        int centerX = (int) (event.getX(1) + event.getX(0)) / 2;
        int centerY = (int) (event.getY(1) + event.getY(0)) / 2;
        int distanceX = (int) (newOffsetX - oldOffsetX);
        int distanceY = (int) (newOffsetY - oldOffsetY);

        final int THRESHOLD = 6;
        // Both axes must move past the threshold. If only one does, nothing is applied and the
        // baseline stays, so small changes add up over later moves.
        if ((distanceX > THRESHOLD || distanceX < -THRESHOLD) && (distanceY > THRESHOLD || distanceY < -THRESHOLD)) {
            vncViewMP.zoomViewSize(distanceX, distanceY, centerX, centerY);
            oldOffsetX = newOffsetX;
            oldOffsetY = newOffsetY;
            isZoomed = true;
        }
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public void setDefaultBackgroundIfVideoDisable() {
        boolean isDrawDefaultBackground = !ReceiveDataRules.isReceiveVideoEnable();
        setDefaultBackground(isDrawDefaultBackground);
    }

    public void setDefaultBackground() {
        setDefaultBackground(true);
    }

    private void setDefaultBackground(boolean isDraw) {
        if (isDraw) {
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not available; in that case nothing
                // is drawn and nothing is unlocked.
                canvas = getHolder().lockCanvas();
                Logger.info(TAG, "canvas lock!!! " + canvas);
                if (canvas != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hst_default_screen);
                    Matrix newMatrix = new Matrix();
                    newMatrix.set(getMatrix());
                    // Using the smaller ratio makes the whole image fit. A 1080x1920 canvas and a
                    // 540x540 bitmap give ratios of 2 and about 3.56, so the scale is 2 and the
                    // 1080x1080 image is offset to (0,420).
                    float scale = (float) canvas.getWidth() / bitmap.getWidth();
                    float scale2 = (float) canvas.getHeight() / bitmap.getHeight();
                    if (scale > scale2) {
                        scale = scale2;
                    }
                    newMatrix.postScale(scale, scale);
                    newMatrix.postTranslate((int) (canvas.getWidth() - bitmap.getWidth() * scale) / 2,
                            (int) (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, newMatrix, new Paint());
                }
            } catch (Exception e) {
                Logger.error(TAG, "exception!!! " + e.getMessage());
            } finally {
                // Posting in finally releases the canvas even if decoding or drawing threw.
                if (canvas != null) {
                    try {
                        getHolder().unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Logger.error(TAG, "exception!!! " + e.getMessage());
                    }
                }
            }
        }
    }


}
