/*
 * Binds the three guide-screen views of a GuideActivity. The pager and the point row are looked up
 * and cast to their types, while the red point is taken as a plain View. unbind nulls all three
 * fields and the target, and calling it twice throws.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llGroup = Utils.findRequiredViewAsType(source, R.id.rl_point_group, "field 'llGroup'", LinearLayout.class);
    target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", CustomViewPager.class);
    target.redPointView = Utils.findRequiredView(source, R.id.point_red, "field 'redPointView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against releasing the same bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llGroup = null;
    target.vpGuide = null;
    target.redPointView = null;

    this.target = null;
  }
}
