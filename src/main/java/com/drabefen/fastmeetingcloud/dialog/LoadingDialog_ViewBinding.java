/*
 * Connects a LoadingDialog's text and image fields to the views with ids tv_loading and iv_sync
 * under a given root view, and clears them again on unbind.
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

public class LoadingDialog_ViewBinding<T extends LoadingDialog> implements Unbinder {
  protected T target;

  @UiThread
  public LoadingDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, else it fails with the quoted field name in
    // its message.
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'loadingTextView'", TextView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'loadingImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingTextView = null;
    target.loadingImageView = null;

    this.target = null;
  }
}
