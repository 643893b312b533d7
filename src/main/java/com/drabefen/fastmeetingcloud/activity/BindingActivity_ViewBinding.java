/*
 * Connects BindingActivity's annotated fields to its layout views. The constructor looks up each
 * required view by ID and assigns it to the matching field, and unbind sets those fields to null
 * and drops the target. A second unbind throws, so it must run once per binding.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BindingActivity_ViewBinding<T extends BindingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the view is absent or of another type; the quoted field name only serves that error
    // message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtTxt_account, "field 'edtUsername'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password, "field 'edtPassword'", EditText.class);
    target.btnBinding = Utils.findRequiredViewAsType(source, R.id.btn_binding, "field 'btnBinding'", Button.class);
    target.btnForget = Utils.findRequiredViewAsType(source, R.id.btn_forget_password_account, "field 'btnForget'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.edtUsername = null;
    target.edtPassword = null;
    target.btnBinding = null;
    target.btnForget = null;

    this.target = null;
  }
}
