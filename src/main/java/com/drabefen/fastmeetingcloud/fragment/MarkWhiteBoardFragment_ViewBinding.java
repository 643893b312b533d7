/*
 * Connects the views of the mark whiteboard layout to MarkWhiteBoardFragment's fields through
 * Butter Knife. The constructor looks up each view ID in source and assigns the view to the
 * matching field of the target. unbind sets the same fields back to null and drops the target, so
 * the binding can be cleared only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Binds the activity_mark views to MarkWhiteBoardFragment's fields.
 */
public class MarkWhiteBoardFragment_ViewBinding<T extends MarkWhiteBoardFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public MarkWhiteBoardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an ID is missing from source or its view is not of the
    // given class, and the error message names the quoted field. A layout change that drops any of
    // these IDs therefore fails as soon as the binding is created.
    target.blackRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_black, "field 'blackRadioButton'", RadioButton.class);
    target.blueRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_blue, "field 'blueRadioButton'", RadioButton.class);
    target.blue2RadioButton = Utils.findRequiredViewAsType(source, R.id.rb_blue2, "field 'blue2RadioButton'", RadioButton.class);
    target.greenRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_green, "field 'greenRadioButton'", RadioButton.class);
    target.orangeRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_orange, "field 'orangeRadioButton'", RadioButton.class);
    target.redRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_red, "field 'redRadioButton'", RadioButton.class);
    target.yellowRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_yellow, "field 'yellowRadioButton'", RadioButton.class);
    target.grayRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_gray, "field 'grayRadioButton'", RadioButton.class);
    // The complete button is bound as a TextView, so the layout view only needs to be a TextView.
    target.completeButton = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'completeButton'", TextView.class);
    target.pencilCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_pencil, "field 'pencilCheckBox'", CheckBox.class);
    target.eraserCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_eraser, "field 'eraserCheckBox'", CheckBox.class);
    target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_white_board, "field 'whiteBoardLinearLayout'", LinearLayout.class);
    target.operationLinearLayout = Utils.findRequiredViewAsType(source, R.id.operation_linear_layout, "field 'operationLinearLayout'", LinearLayout.class);
    target.firstColorRowLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_row_first_linear_layout, "field 'firstColorRowLinearLayout'", LinearLayout.class);
    target.secondColorRowLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_row_second_linear_layout, "field 'secondColorRowLinearLayout'", LinearLayout.class);
    target.colorLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_linear_layout, "field 'colorLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local so that the check and the clearing below use the same
    // object.
    T target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the fragment's views be released once they are unbound.
    target.blackRadioButton = null;
    target.blueRadioButton = null;
    target.blue2RadioButton = null;
    target.greenRadioButton = null;
    target.orangeRadioButton = null;
    target.redRadioButton = null;
    target.yellowRadioButton = null;
    target.grayRadioButton = null;
    target.completeButton = null;
    target.pencilCheckBox = null;
    target.eraserCheckBox = null;
    target.whiteBoardLinearLayout = null;
    target.operationLinearLayout = null;
    target.firstColorRowLinearLayout = null;
    target.secondColorRowLinearLayout = null;
    target.colorLinearLayout = null;

    // Clearing the target is what makes a later unbind call throw.
    this.target = null;
  }
}
