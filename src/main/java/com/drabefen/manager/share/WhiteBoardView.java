/*
 * Displays a WhiteBoard fitted into the view's current size and turns touch input into page and
 * click callbacks. Touches go to a GestureDetector: a confirmed single tap is forwarded as click,
 * and a mostly horizontal fling turns the page, passing the board's id. The board and the callback
 * are plain fields set from outside. Drawing is handed to the board along with the rectangle it
 * computes for the view's width and height.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the shown page of a whiteboard, fitted into the view. A swipe to the left or right turns
 * the page through the ChangePageCallback, a tap is reported as a click.
 */
public class WhiteBoardView extends View {

    /**
     * Minimum horizontal travel, in raw pixels rather than dp, between the down and up events of a
     * fling.
     */
    private static final int SWIPE_MIN_DISTANCE = 80;

    /** Told when the user swipes to another page or taps the board. */
    public interface ChangePageCallback {
        void nextPage(long wbID);

        void backPage(long wbID);

        void click(MotionEvent event);
    }

    protected WhiteBoard whiteBoard;
    private ChangePageCallback changePageCallback;
    private final GestureDetector gestureDetector;

    public WhiteBoardView(Context context) {
        this(context, null);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture;
                // without it a non-clickable view would get no moves, taps or flings.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (changePageCallback != null) {
                    changePageCallback.click(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event, so the gesture is
                // ignored.
                if (e1 == null || changePageCallback == null || whiteBoard == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Example: dx -120 with dy 40 turns to the next page; dx 60 is too short; dx 100
                // with dy 150 counts as vertical and is ignored.
                if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    changePageCallback.nextPage(whiteBoard.getId());
                } else {
                    changePageCallback.backPage(whiteBoard.getId());
                }
                return true;
            }
        });
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        invalidate();
    }

    public void setChangePageCallback(ChangePageCallback changePageCallback) {
        this.changePageCallback = changePageCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (whiteBoard != null) {
            whiteBoard.draw(canvas, getPageRect());
        }
    }

    /** Where the page is drawn in this view. */
    protected RectF getPageRect() {
        return whiteBoard.getPageRect(getWidth(), getHeight());
    }
}
