package com.drabefen.manager.robotPen;

import android.graphics.Color;

import com.drabefen.manager.share.WhiteBoardModel;

/**
 * Turns the pen device's positions into strokes on the shown whiteboard, in the colour picked on
 * the mark screen. The pen writes only while drawing is allowed (not while the mark screen is
 * shown).
 */
public class RobotPenWbPointConverter implements RobotPenModel.IPenPositionChangedListener {

    /** Writing area of the pen device, in device units. */
    private static final float PEN_AREA_WIDTH = 22600f;
    private static final float PEN_AREA_HEIGHT = 16650f;
    private static final float LINE_WIDTH = 3f;

    private static RobotPenWbPointConverter instance;

    private int color = Color.BLACK;
    private boolean canDraw = true;

    private RobotPenWbPointConverter() {
        // Registering happens once, at creation; releaseObj unregisters, and otherwise the model
        // keeps calling this instance.
        RobotPenModel.getInstance().addPenPositionChangedListener(this);
    }

    public static synchronized RobotPenWbPointConverter getInstance() {
        if (instance == null) {
            instance = new RobotPenWbPointConverter();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        if (instance != null) {
            RobotPenModel.getInstance().removePenPositionChangedListener(instance);
            instance = null;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Allows or stops writing on the board; stopping ends the stroke in progress. */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        if (!canDraw) {
            // A pen-up point ends the stroke in progress, so the next touch starts a new stroke.
            WhiteBoardModel.getInstance().drawPenPoint(0, 0, false, color, LINE_WIDTH);
        }
    }

    /** A pressure above 0 means the pen touches the paper; 0 lifts it. */
    @Override
    public void onPenPositionChanged(int x, int y, int pressure, int tilt, byte keyValue) {
        // While drawing is stopped, every position is dropped, pen-up ones too.
        if (!canDraw) {
            return;
        }
        // Device units scale to 0..1 of the writing area and are clamped; for example, x 11300
        // gives 0.5 and x 30000 gives 1.
        float fx = Math.max(0f, Math.min(1f, x / PEN_AREA_WIDTH));
        float fy = Math.max(0f, Math.min(1f, y / PEN_AREA_HEIGHT));
        WhiteBoardModel.getInstance().drawPenPoint(fx, fy, pressure > 0, color, LINE_WIDTH);
    }
}
