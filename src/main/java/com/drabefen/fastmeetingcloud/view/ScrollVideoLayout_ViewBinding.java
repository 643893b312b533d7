/*
 * View binder for ScrollVideoLayout. The constructor looks up eleven views by id under a source
 * view and writes them into the target's fields; unbind() nulls those same fields and drops the
 * target. A binding is single-use: after unbind() the target is null, and a second unbind() throws
 * IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Binds ScrollVideoLayout's buttons, scroll views and tool bars from view_scroll_video.
 * findRequiredViewAsType throws if an id is missing or has the wrong type.
 */
public class ScrollVideoLayout_ViewBinding<T extends ScrollVideoLayout> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(). Null marks a binding that has already been
   * cleared.
   */
  protected T target;

  @UiThread
  public ScrollVideoLayout_ViewBinding(T target) {
    // The layout serves as its own root, so the ids are searched within ScrollVideoLayout's own
    // view hierarchy.
    this(target, target);
  }

  @UiThread
  public ScrollVideoLayout_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised on a bad lookup. The id, field and
    // expected class on each line must stay in step with view_scroll_video and with
    // ScrollVideoLayout's field types, or construction fails.
    target.horizontalCloseImageView = Utils.findRequiredViewAsType(source, R.id.iv_video_hide, "field 'horizontalCloseImageView'", ImageView.class);
    target.horizontalZoomImageView = Utils.findRequiredViewAsType(source, R.id.iv_video_zoom, "field 'horizontalZoomImageView'", ImageView.class);
    target.verticalCloseImageView = Utils.findRequiredViewAsType(source, R.id.vertical_video_hide, "field 'verticalCloseImageView'", ImageView.class);
    target.verticalZoomImageView = Utils.findRequiredViewAsType(source, R.id.vertical_video_zoom, "field 'verticalZoomImageView'", ImageView.class);
    target.ballImageView = Utils.findRequiredViewAsType(source, R.id.iv_video_ball, "field 'ballImageView'", ImageView.class);
    target.horizontalScrollVideoLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_video_layout, "field 'horizontalScrollVideoLayout'", RelativeLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.verticalScrollVideoLayout = Utils.findRequiredViewAsType(source, R.id.vertical_scroll_video_layout, "field 'verticalScrollVideoLayout'", RelativeLayout.class);
    target.verticalScrollview = Utils.findRequiredViewAsType(source, R.id.vertical_scrollview, "field 'verticalScrollview'", ScrollView.class);
    // Tool bars of the horizontal and vertical strips, bound from the differently named ids
    // rlayout_ScrollView_video_top and vertical_tool_layout.
    target.horizontalScrollToolBar = Utils.findRequiredViewAsType(source, R.id.rlayout_ScrollView_video_top, "field 'horizontalScrollToolBar'", RelativeLayout.class);
    target.verticalScrollToolBar = Utils.findRequiredViewAsType(source, R.id.vertical_tool_layout, "field 'verticalScrollToolBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Catches a repeated unbind(): target is set to null at the end of the first call, so a second
    // call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are nulled, any code in ScrollVideoLayout that touches these fields sees null.
    // The views are no longer held through the layout object.
    target.horizontalCloseImageView = null;
    target.horizontalZoomImageView = null;
    target.verticalCloseImageView = null;
    target.verticalZoomImageView = null;
    target.ballImageView = null;
    target.horizontalScrollVideoLayout = null;
    target.horizontalScrollView = null;
    target.verticalScrollVideoLayout = null;
    target.verticalScrollview = null;
    target.horizontalScrollToolBar = null;
    target.verticalScrollToolBar = null;

    this.target = null;
  }
}
