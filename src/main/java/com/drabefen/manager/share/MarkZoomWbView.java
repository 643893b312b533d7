package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Whiteboard view for annotating (marking): while isMark is set, touches draw with the pencil or
 * erase with the eraser on the shown page; otherwise they go to the page gestures.
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {

    /** Draw model of the eraser. */
    public static final int DRAW_MODEL_ERASER = 2;
    /** Draw model of the pencil. */
    public static final int DRAW_MODEL_PENCIL = 7;

    /** True while touches annotate the board. */
    public boolean isMark = false;

    private final float penWidth;
    private int color = Color.BLACK;
    private int drawModel = DRAW_MODEL_PENCIL;
    private boolean stopDraw = false;
    private WhiteBoard.Stroke stroke;

    /**
     * @param penWidth width of the pencil line, in page pixels
     */
    public MarkZoomWbView(Context context, int penWidth) {
        super(context);
        this.penWidth = penWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** DRAW_MODEL_PENCIL or DRAW_MODEL_ERASER. */
    public void setDrawModel(int drawModel) {
        this.drawModel = drawModel;
    }

    /** Stops (true) or allows (false) annotating; a stroke in progress ends. */
    public void stopDraw(boolean stop) {
        this.stopDraw = stop;
        // Clearing the stroke means later moves add nothing until the next touch down.
        stroke = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isMark || stopDraw || whiteBoard == null) {
            // Not marking, stopped, or no board: the event goes to the view's own gesture
            // handling.
            return onTouchEvent(event);
        }
        RectF rect = getPageRect();
        WhiteBoard.Page page = whiteBoard.getPage();
        // The event is still consumed, so gestures stay idle while marking even when there is
        // nothing to draw on.
        if (page == null || rect.width() <= 0) {
            return true;
        }
        // Screen to page units. For example, a page 1000 wide shown 500 px wide gives scale 2, and
        // a touch 100 px right of rect.left maps to x 200. One scale serves both axes, which holds
        // while the page keeps its aspect ratio.
        float scale = page.width / rect.width();
        float x = (event.getX() - rect.left) * scale;
        float y = (event.getY() - rect.top) * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (drawModel == DRAW_MODEL_ERASER) {
                    erase(x, y, scale);
                } else {
                    stroke = whiteBoard.startStroke(color, penWidth, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawModel == DRAW_MODEL_ERASER) {
                    erase(x, y, scale);
                } else if (stroke != null) {
                    whiteBoard.addPoint(stroke, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
                // The board is repainted once when the finger lifts, not on every move.
                WhiteBoardModel.getInstance().repaint(whiteBoard.getId());
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void erase(float x, float y, float scale) {
        // The radius is 20 screen pixels in page units, so the eraser covers the same screen area
        // at any zoom.
        whiteBoard.erase(x, y, 20 * scale);
    }
}
