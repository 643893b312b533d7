package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can swallow every touch aimed at it or its children, used for the meeting
 * top bar while it is sliding out of sight.
 */
public class InterruptibleRelativeLayout extends RelativeLayout {

    private boolean interruptEvent = false;

    public InterruptibleRelativeLayout(Context context) {
        super(context);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true: touches no longer reach the children.
     */
    public void setInterruptEvent(boolean interruptEvent) {
        // Reset it to false once the bar is back in view, or touches stay blocked.
        this.interruptEvent = interruptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, gestures are taken from the children. onTouchEvent then consumes them, so
        // they do not reach the views beneath either.
        return interruptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interruptEvent || super.onTouchEvent(event);
    }
}
