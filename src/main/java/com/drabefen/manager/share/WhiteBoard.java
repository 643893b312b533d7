/*
 * Stores a whiteboard's pages and their pen strokes, all in each page's own pixel space, and
 * renders them. Strokes are built on the shown page by startStroke then addPoint, and removed by
 * erase. getPageRect fits that page into a view, and drawPage maps every stored point into the
 * rectangle by one scale factor. The shown page is a 1-based number, read at index currentPage -
 * 1.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard in the share list: its pages (blank, or a picture / a document page as background)
 * and the strokes drawn on each page, in page coordinates.
 */
public class WhiteBoard extends BaseShareBean {

    /** Size of a blank page. */
    static final int BLANK_WIDTH = 1280;
    /**
     * These sizes are also the fallback: the Page constructor uses 1280 or 720 for any width or
     * height of zero or less.
     */
    static final int BLANK_HEIGHT = 720;

    /** One stroke of a pen. */
    static class Stroke {
        final int color;
        final float width;
        final List<float[]> points = new ArrayList<>();

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /** One page: an optional background picture and the strokes on it. */
    static class Page {
        final String background;
        final int width;
        final int height;
        final List<Stroke> strokes = new ArrayList<>();
        /**
         * Decoded from the background file on first use and then cached; it stays null for a blank
         * page, and a failed decode is tried again on each call.
         */
        private Bitmap bitmap;

        Page(String background, int width, int height) {
            this.background = background;
            this.width = width > 0 ? width : BLANK_WIDTH;
            this.height = height > 0 ? height : BLANK_HEIGHT;
        }

        Bitmap getBitmap() {
            if (bitmap == null && background != null) {
                bitmap = BitmapFactory.decodeFile(background);
            }
            return bitmap;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private int currentPage = 1;

    WhiteBoard(long id, String title) {
        this.id = id;
        this.title = title;
        this.type = RoomWndState.DataType.DATA_TYPE_WB;
    }

    void addPage(String background, int width, int height) {
        pages.add(new Page(background, width, height));
    }

    /** Number of the page shown, from 1. */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return pages.size();
    }

    boolean setCurrentPage(int page) {
        // Refusing the current page means a page turn reports only a real change; for example,
        // with 3 pages, asking for the page after 3 asks for 4 and gets false.
        if (page < 1 || page > pages.size() || page == currentPage) {
            return false;
        }
        currentPage = page;
        return true;
    }

    synchronized Page getPage() {
        return pages.isEmpty() ? null : pages.get(currentPage - 1);
    }

    synchronized List<Page> getPages() {
        return new ArrayList<>(pages);
    }

    /** Starts a stroke on the shown page at a point in page coordinates. */
    synchronized Stroke startStroke(int color, float width, float x, float y) {
        Page page = getPage();
        if (page == null) {
            return null;
        }
        Stroke stroke = new Stroke(color, width);
        // The first point is stored at once, so a tap with no further points still leaves a
        // one-point stroke that draws as a dot.
        stroke.points.add(new float[]{x, y});
        page.strokes.add(stroke);
        return stroke;
    }

    synchronized void addPoint(Stroke stroke, float x, float y) {
        stroke.points.add(new float[]{x, y});
    }

    /** Removes the strokes of the shown page that pass within radius of the point. */
    synchronized boolean erase(float x, float y, float radius) {
        Page page = getPage();
        if (page == null) {
            return false;
        }
        boolean removed = false;
        // Walking backwards lets strokes be removed by index without shifting the ones not yet
        // checked; the break stops reading a stroke once it is removed.
        for (int i = page.strokes.size() - 1; i >= 0; i--) {
            for (float[] point : page.strokes.get(i).points) {
                float dx = point[0] - x;
                float dy = point[1] - y;
                // Squared distances avoid a square root, and only stored points are tested, not
                // the segments between them; for example, radius 10 and a point 6 across and 8
                // down gives 36 + 64 = 100, which counts as within.
                if (dx * dx + dy * dy <= radius * radius) {
                    page.strokes.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * The rectangle, within a view of the given size, where the shown page is drawn (fitted and
     * centred).
     */
    RectF getPageRect(int viewWidth, int viewHeight) {
        Page page = getPage();
        if (page == null || viewWidth <= 0 || viewHeight <= 0) {
            return new RectF(0, 0, viewWidth, viewHeight);
        }
        // The smaller ratio fits the whole page inside the view and keeps its shape; for example,
        // a 1000x1000 view and a 1280x720 page give scale 0.78125, a 1000x562.5 rectangle, and top
        // 218.75.
        float scale = Math.min((float) viewWidth / page.width, (float) viewHeight / page.height);
        float w = page.width * scale;
        float h = page.height * scale;
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    /** Draws the shown page into the rectangle. */
    void draw(Canvas canvas, RectF rect) {
        drawPage(canvas, getPage(), rect);
    }

    static synchronized void drawPage(Canvas canvas, Page page, RectF rect) {
        if (page == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        Bitmap bitmap = page.getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        // One factor taken from the width serves both axes, which holds for a rectangle with the
        // page's shape; a rectangle of the page's own size gives 1.
        float scale = rect.width() / page.width;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke stroke : page.strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width * scale);
            Path path = new Path();
            for (int i = 0; i < stroke.points.size(); i++) {
                float[] p = stroke.points.get(i);
                float x = rect.left + p[0] * scale;
                float y = rect.top + p[1] * scale;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // A path with only a moveTo draws nothing, so a one-point stroke is drawn as a point,
            // which the round cap makes a dot of the stroke's width.
            if (stroke.points.size() == 1) {
                canvas.drawPoint(rect.left + stroke.points.get(0)[0] * scale,
                        rect.top + stroke.points.get(0)[1] * scale, paint);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }
}
