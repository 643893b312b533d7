/*
 * Connects a MobileNetDialog's no-tip checkbox and its continue and exit texts to their views
 * under a root view, and nulls them on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MobileNetDialog_ViewBinding<T extends MobileNetDialog> implements Unbinder {
  protected T target;

  @UiThread
  public MobileNetDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The checkbox field is bound to the no_tip_radiobutton id but must be a CheckBox, or the
    // lookup fails naming the field.
    target.noTipCheckBox = Utils.findRequiredViewAsType(source, R.id.no_tip_radiobutton, "field 'noTipCheckBox'", CheckBox.class);
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.continue_textview, "field 'continueTextView'", TextView.class);
    target.exitTextView = Utils.findRequiredViewAsType(source, R.id.exit_textview, "field 'exitTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind works once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noTipCheckBox = null;
    target.continueTextView = null;
    target.exitTextView = null;

    this.target = null;
  }
}
