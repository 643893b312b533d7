/*
 * Keeps a clamped level and redraws on each change. onDraw derives every part from the current
 * width and height, so the gauge follows whatever size the layout gives it. The paint is reused
 * across draws, so each step sets its own style and colour first.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge of the pen device: an outlined body with a cap, filled to the level (0-100).
 */
public class BatteryView extends View {

    private static final int LOW_BATTERY = 20;

    /**
     * Starts at 0, so an unset gauge draws empty and red.
     */
    private int battery = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Levels outside 0-100 are clamped.
     */
    public void setBattery(int battery) {
        // e.g. 120 becomes 100 and -5 becomes 0.
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout there is nothing to draw.
        if (width == 0 || height == 0) {
            return;
        }
        // The stroke grows with height but never drops below 2px, e.g. a height of 36 gives 3.
        float stroke = Math.max(2f, height / 12f);
        // The cap takes the right twelfth of the width, and the body ends where the cap starts.
        float capWidth = width / 12f;
        float bodyRight = width - capWidth;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // Inset by half the stroke because strokes are centred on the rect edges; this keeps the
        // whole outline inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle third of the height, filled in the outline colour.
        canvas.drawRect(bodyRight, height / 3f, width, height * 2 / 3f, paint);

        // A level of 20 or less draws red.
        paint.setColor(battery <= LOW_BATTERY ? Color.RED : Color.GREEN);
        float inner = stroke * 1.5f;
        float fullWidth = bodyRight - 2 * inner;
        // The fill is inset by 1.5 strokes and its width scales with the level. For example, width
        // 120 and stroke 3 give body right 110, inset 4.5 and full width 101, so at 50 the fill
        // ends at 55.
        canvas.drawRect(inner, inner, inner + fullWidth * battery / 100f, height - inner, paint);
    }
}
