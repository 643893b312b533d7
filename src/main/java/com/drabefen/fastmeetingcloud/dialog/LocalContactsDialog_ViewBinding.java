/*
 * Connects a LocalContactsDialog's back button, search view, contact list and refresh layout to
 * their views under a root view, and clears those fields on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class LocalContactsDialog_ViewBinding<T extends LocalContactsDialog> implements Unbinder {
  protected T target;

  @UiThread
  public LocalContactsDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view with this id and type under source, else it fails with an
    // exception naming the field.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backButton'", Button.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.sv_member_search, "field 'searchView'", SearchView.class);
    target.localMemberView = Utils.findRequiredViewAsType(source, R.id.lv_local_member, "field 'localMemberView'", RecyclerView.class);
    target.contactsListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_contacts_list, "field 'contactsListRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.searchView = null;
    target.localMemberView = null;
    target.contactsListRefreshLayout = null;

    this.target = null;
  }
}
