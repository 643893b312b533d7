/*
 * Binds the five annotated view fields of SelectChatUserDialog from a source view and resets them
 * to null on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SelectChatUserDialog_ViewBinding<T extends SelectChatUserDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SelectChatUserDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent from the source or its view has another
    // type, so the layout must contain all five ids with these classes.
    target.backImageview = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageview'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.attenderListview = Utils.findRequiredViewAsType(source, R.id.attender_listview, "field 'attenderListview'", ListView.class);
    target.toolbarLinearlayout = Utils.findRequiredViewAsType(source, R.id.toolbar_linearlayout, "field 'toolbarLinearlayout'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag. It is null only after unbind, so a second unbind throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backImageview = null;
    target.titleTextview = null;
    target.attenderListview = null;
    target.toolbarLinearlayout = null;
    target.searchView = null;

    // Clearing target last lets a later unbind detect that the fields are already released.
    this.target = null;
  }
}
