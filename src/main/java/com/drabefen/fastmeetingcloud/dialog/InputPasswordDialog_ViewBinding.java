/*
 * Connects InputPasswordDialog's password field and its cancel and OK buttons to views of an
 * inflated layout, and clears them in unbind, under ButterKnife's Unbinder contract.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class InputPasswordDialog_ViewBinding<T extends InputPasswordDialog> implements Unbinder {
  protected T target;

  @UiThread
  public InputPasswordDialog_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view class fails at bind time with the quoted field name.
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_room_password, "field 'edtTxtPassword'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'btnCancel'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOK'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtTxtPassword = null;
    target.btnCancel = null;
    target.btnOK = null;

    this.target = null;
  }
}
