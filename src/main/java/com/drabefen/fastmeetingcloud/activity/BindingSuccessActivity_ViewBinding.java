/*
 * Binds BindingSuccessActivity's tip text and button fields to their layout views by ID. unbind
 * sets both fields to null, and a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BindingSuccessActivity_ViewBinding<T extends BindingSuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindingSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails on a missing or wrongly typed view, naming the field.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.btnIKnow = Utils.findRequiredViewAsType(source, R.id.btn_i_know, "field 'btnIKnow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTip = null;
    target.btnIKnow = null;

    this.target = null;
  }
}
