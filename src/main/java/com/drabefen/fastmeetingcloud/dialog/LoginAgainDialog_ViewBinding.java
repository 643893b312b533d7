/*
 * Connects a LoginAgainDialog's hint text and spinning image fields to the tv_loading and iv_sync
 * views under a root view, and nulls them on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class LoginAgainDialog_ViewBinding<T extends LoginAgainDialog> implements Unbinder {
  protected T target;

  @UiThread
  public LoginAgainDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups fail with an exception naming the field if the view is absent or of another type.
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'loadingTextView'", TextView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'loadingImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind runs once per binding; a second call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingTextView = null;
    target.loadingImageView = null;

    this.target = null;
  }
}
