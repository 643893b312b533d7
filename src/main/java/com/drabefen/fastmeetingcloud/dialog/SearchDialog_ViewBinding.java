/*
 * Binds the four annotated view fields of SearchDialog from a source view and clears them again on
 * unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SearchDialog_ViewBinding<T extends SearchDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SearchDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires its view to be in the source and of the given type, so a layout missing
    // one of these ids fails here while binding.
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.noSearchView = Utils.findRequiredViewAsType(source, R.id.tv_no_search, "field 'noSearchView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.searchView = null;
    target.rvSearchResult = null;
    target.noSearchView = null;

    this.target = null;
  }
}
