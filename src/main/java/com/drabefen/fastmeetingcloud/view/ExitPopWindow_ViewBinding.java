/*
 * Connects an ExitPopWindow to the views inside its inflated layout. Each annotated field is
 * looked up by id and cast to its type, and the two buttons get debouncing click listeners that
 * call back into onExitClick and onCancelClick. unbind undoes all of this, nulling the target's
 * fields and detaching the listeners, and it may run only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ExitPopWindow_ViewBinding<T extends ExitPopWindow> implements Unbinder {
  protected T target;

  /**
   * Keeps the right button's view so that unbind can detach its click listener after the target's
   * field has been nulled.
   */
  private View view2131231392;

  private View view2131231175;

  @UiThread
  public ExitPopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing or the view has
    // another type.
    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg_textview, "field 'msgTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_button, "field 'exitButton' and method 'onExitClick'");
    target.exitButton = Utils.castView(view, R.id.right_button, "field 'exitButton'", Button.class);
    view2131231392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.left_button, "field 'cancelButton'", Button.class);
    view2131231175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'containerLinearLayout'", LinearLayout.class);
    target.exitViewContainer = Utils.findRequiredViewAsType(source, R.id.exit_view_container, "field 'exitViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgTextView = null;
    target.exitButton = null;
    target.cancelButton = null;
    target.containerLinearLayout = null;
    target.exitViewContainer = null;

    // Detaching the listeners drops the anonymous classes that hold target, so the buttons no
    // longer keep the popup reachable.
    view2131231392.setOnClickListener(null);
    view2131231392 = null;
    view2131231175.setOnClickListener(null);
    view2131231175 = null;

    this.target = null;
  }
}
