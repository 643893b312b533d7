/*
 * Connects EditTextDialog's input field and two buttons to views of an inflated layout and clears
 * them in unbind, following ButterKnife's Unbinder contract.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

public class EditTextDialog_ViewBinding<T extends EditTextDialog> implements Unbinder {
  protected T target;

  @UiThread
  public EditTextDialog_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view class fails here, naming the field in the message.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_edittext, "field 'contentTextView'", EditTextClear.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentTextView = null;
    target.leftButton = null;
    target.rightButton = null;

    this.target = null;
  }
}
