/*
 * Fills LoadingActivity's three view fields from the given root view when constructed, and clears
 * them on unbind. findRequiredViewAsType fails if an id is absent or belongs to a view of another
 * type, and the failure message names the field. unbind can run only once per binding.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Bindings for the loading screen; the progress text, the spinning image and the cancel text are
 * all required in the layout.
 */
public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoadingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'progressTextView'", TextView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingImageView'", ImageView.class);
    target.cancelTextView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressTextView = null;
    target.loadingImageView = null;
    target.cancelTextView = null;

    // Dropping target is what makes the next unbind throw.
    this.target = null;
  }
}
