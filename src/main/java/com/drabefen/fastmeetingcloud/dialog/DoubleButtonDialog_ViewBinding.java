/*
 * Connects DoubleButtonDialog's title, content, two buttons and "cancel tip" checkbox row to views
 * of an inflated layout, and clears them again in unbind, following ButterKnife's Unbinder
 * contract.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class DoubleButtonDialog_ViewBinding<T extends DoubleButtonDialog> implements Unbinder {
  protected T target;

  @UiThread
  public DoubleButtonDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the named class under that id in source, or binding fails
    // with the quoted field description.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_textview, "field 'contentTextView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", Button.class);
    target.cancelTipCheckbox = Utils.findRequiredViewAsType(source, R.id.cancel_tip_checkbox, "field 'cancelTipCheckbox'", CheckBox.class);
    target.cancelTipLinearlayout = Utils.findRequiredViewAsType(source, R.id.cancel_tip_linearlayout, "field 'cancelTipLinearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be unbound once; the second call sees a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.contentTextView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.cancelTipCheckbox = null;
    target.cancelTipLinearlayout = null;

    this.target = null;
  }
}
