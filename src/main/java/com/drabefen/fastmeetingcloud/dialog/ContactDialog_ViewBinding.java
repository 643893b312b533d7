/*
 * Copies six views from a source view into ContactDialog's bound fields by id, and clears them
 * again on unbind. findRequiredViewAsType fails with the quoted field name when an id is missing
 * or names a view of another type, so the layout held by source must contain all six.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactDialog_ViewBinding<T extends ContactDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ContactDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The first missing view stops the constructor, leaving the fields after it unset.
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'searchBtn'", Button.class);
    target.contactBackBtn = Utils.findRequiredViewAsType(source, R.id.btn_contact_back, "field 'contactBackBtn'", Button.class);
    target.departmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'departmentName'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_subdepartment_member, "field 'recyclerView'", RecyclerView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btn_contact_cancel, "field 'cancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, ContactDialog's view fields are null, so any method that touches them would
    // fail.
    target.searchBtn = null;
    target.contactBackBtn = null;
    target.departmentName = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.cancelButton = null;

    this.target = null;
  }
}
