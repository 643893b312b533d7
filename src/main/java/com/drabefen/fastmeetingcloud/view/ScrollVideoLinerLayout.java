package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The row (portrait) or column (landscape) of small videos inside the scroll view of
 * ScrollVideoLayout. Every child is a VideoScreenView of one video block.
 */
public class ScrollVideoLinerLayout extends LinearLayout {

    private static final String TAG = "ScrollVideoLinerLayout";

    private OnLayoutChangedListener onLayoutChangedListener;

    public ScrollVideoLinerLayout(Context context) {
        super(context);
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        this.onLayoutChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listener runs after super, so children already have their new positions; layouts
        // that keep the same bounds are not reported.
        super.onLayout(changed, l, t, r, b);
        if (changed && onLayoutChangedListener != null) {
            onLayoutChangedListener.onLayoutChanged();
        }
    }

    private boolean isHorizontal() {
        return getOrientation() == HORIZONTAL;
    }

    /**
     * Index of the first video that the scroll view shows, from the scroll offset of the parent
     * and the size of one video block.
     */
    public int getFirstVisibleVideoPos() {
        // Assumes every child has the size of the first one.
        View first = getChildAt(0);
        // The parent is the scroll view whose offset is read.
        View parent = (View) getParent();
        if (first == null || parent == null) {
            return 0;
        }
        int blockSize = isHorizontal() ? first.getWidth() : first.getHeight();
        // Sizes are 0 before the first layout; returning 0 here also avoids dividing by zero.
        if (blockSize == 0) {
            return 0;
        }
        int scroll = isHorizontal() ? parent.getScrollX() : parent.getScrollY();
        int pos = scroll / blockSize;
        // Rounds to the nearer block, with an exact half rounding down: block 100 and scroll 250
        // give 2, scroll 260 gives 3.
        if (scroll % blockSize > blockSize / 2) {
            pos++;
        }
        // Capped at the last child; an empty strip already returned 0 above.
        return Math.min(pos, getChildCount() - 1);
    }

    /**
     * Replaces the strip's content with these views, in order.
     */
    public void addInitVideoViews(ArrayList<VideoScreenView> videoScreenViews) {
        removeAllViews();
        for (VideoScreenView videoScreenView : videoScreenViews) {
            addVideoAtLast(videoScreenView);
        }
    }

    public void addVideoAtLast(VideoScreenView videoScreenView) {
        // Index -1 appends at the end.
        addVideoAt(videoScreenView, -1);
    }

    /**
     * Puts the big video (position 0) at the head of the strip, used while data is shown and
     * every video sits in the strip.
     */
    public void addBigVideoAtFirst(VideoScreenView videoScreenView) {
        addVideoAt(videoScreenView, 0);
    }

    private void addVideoAt(VideoScreenView videoScreenView, int index) {
        if (videoScreenView == null) {
            return;
        }
        // A view already in this strip is removed first, so the index counts without it; a view in
        // another parent must leave it, as addView throws for a child that still has a parent.
        if (videoScreenView.getParent() == this) {
            removeView(videoScreenView);
        } else {
            UiHelper.removeViewFromParent(videoScreenView);
        }
        videoScreenView.setVideoInScrollView(true);
        ViewGroup.LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(), isHorizontal(), true);
        addView(videoScreenView, index, params);
        videoScreenView.setLayoutParams(params);
    }

    /**
     * Orders the strip as the list says; views in the strip that the list lacks are taken out,
     * views of the list not yet in the strip are added.
     */
    public void updateVideoPosition(List<VideoScreenView> videoScreenViews) {
        // Collected first and removed afterwards, so removing does not shift the loop over the
        // children.
        List<View> stale = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (!videoScreenViews.contains(getChildAt(i))) {
                stale.add(getChildAt(i));
            }
        }
        for (View view : stale) {
            removeView(view);
        }
        for (int i = 0; i < videoScreenViews.size(); i++) {
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            // Moving a view to i takes it from a later slot and leaves the slots before i intact.
            // Example: strip A,B,C and list C,A: B goes, giving A,C; C moves to 0, giving C,A; A
            // then matches.
            if (getChildAt(i) != videoScreenView) {
                addVideoAt(videoScreenView, i);
            }
        }
        // The stacking order is refreshed once the final order is set.
        for (VideoScreenView videoScreenView : videoScreenViews) {
            videoScreenView.updateVideoZOrder();
        }
    }

    /**
     * Plays the count videos starting at first and pauses every other one; count 0 pauses all.
     */
    public void pauseVideoExcludeRange(int first, int count) {
        Logger.debug(TAG, "pauseVideoExcludeRange first = " + first + " count = " + count);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof VideoScreenView)) {
                continue;
            }
            VideoScreenView videoScreenView = (VideoScreenView) child;
            // Indexes count every child, video or not. Example: first 2 with count 3 plays 2, 3
            // and 4.
            boolean pause = i < first || i >= first + count;
            videoScreenView.pauseOrPlayVideo(pause, pause);
            videoScreenView.updateVideoZOrder();
        }
    }

    /**
     * reset true: gives every child the block size of the orientation and lets its surface take
     * its full size at once; false: only marks the children so that their surfaces wait (1x1)
     * until the next reset.
     */
    public void resetChildLayoutParamsOrIgnore(boolean reset, boolean isPortrait) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof VideoScreenView)) {
                continue;
            }
            VideoScreenView videoScreenView = (VideoScreenView) child;
            videoScreenView.setRestVideoParamNow(reset);
            if (reset) {
                // isPortrait stands where addVideoAt passes isHorizontal(), because a portrait
                // strip is a row.
                videoScreenView.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true));
                videoScreenView.hideOrShowVideo(false);
            }
        }
    }

    /**
     * In single-video mode only the video at pos is seen: its surface gets its full size and the
     * others stay 1x1.
     */
    public void setSurfaceViewParamByPos(int pos, boolean isAlwaysLandscape) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof VideoScreenView)) {
                continue;
            }
            VideoScreenView videoScreenView = (VideoScreenView) child;
            // A pos outside the strip leaves every surface at 1x1.
            if (i == pos) {
                videoScreenView.setRestVideoParamNow(true);
                videoScreenView.setSurfaceViewParams(false);
            } else {
                videoScreenView.setSurfaceViewParams(true);
            }
        }
        Logger.debug(TAG, "setSurfaceViewParamByPos pos = " + pos + " landscape = " + isAlwaysLandscape);
    }

    /**
     * Told after each layout pass that changed the strip's bounds.
     */
    public interface OnLayoutChangedListener {
        void onLayoutChanged();
    }
}
