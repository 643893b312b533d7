/*
 * Connects ContactViewDialog's @BindView fields to views of an inflated layout under ButterKnife's
 * Unbinder contract. The constructor fills each field from source by its resource id, and unbind
 * sets them back to null so the dialog no longer holds its views. Each binding object can be
 * unbound once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class ContactViewDialog_ViewBinding<T extends ContactViewDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ContactViewDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up in source and casts the view to the given class; a
    // missing or mistyped view fails here with the quoted field description instead of as a later
    // null dereference.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_list_rv, "field 'recyclerView'", RecyclerView.class);
    target.collectionView = Utils.findRequiredViewAsType(source, R.id.my_collection_ll, "field 'collectionView'", LinearLayout.class);
    target.baseContentView = Utils.findRequiredViewAsType(source, R.id.ll_base_content, "field 'baseContentView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyTextView'", TextView.class);
    target.backImageview = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageview'", ImageView.class);
    target.closeImageview = Utils.findRequiredViewAsType(source, R.id.close_imageview, "field 'closeImageview'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.llUserData = Utils.findRequiredViewAsType(source, R.id.ll_user_data, "field 'llUserData'", LinearLayout.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call finds null and throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;
    target.recyclerView = null;
    target.collectionView = null;
    target.baseContentView = null;
    target.emptyView = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.backImageview = null;
    target.closeImageview = null;
    target.titleTextview = null;
    target.llUserData = null;
    target.tvTag = null;
    target.tvLimit = null;

    // Dropping the target also lets the binding itself stop referencing the dialog.
    this.target = null;
  }
}
