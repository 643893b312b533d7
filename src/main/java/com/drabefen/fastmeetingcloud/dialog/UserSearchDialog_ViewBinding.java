/*
 * Connects a UserSearchDialog's view fields to the views in its layout and later releases them.
 * The constructor looks up each required view by ID and casts it to the field's type, failing if
 * the view is absent or of another type. unbind nulls every field and then clears the target, so a
 * second unbind throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class UserSearchDialog_ViewBinding<T extends UserSearchDialog> implements Unbinder {
   protected T target;

   @UiThread
   public UserSearchDialog_ViewBinding(T target, View source) {
      this.target = target;
      // These IDs must stay equal to the @BindView IDs on the dialog's fields, so changing one
      // means changing both.
      target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
      target.searchKeywordEditText = Utils.findRequiredViewAsType(source, R.id.search_keyword_edittext, "field 'searchKeywordEditText'", EditText.class);
      target.searchImageView = Utils.findRequiredViewAsType(source, R.id.right_one_imageview, "field 'searchImageView'", ImageView.class);
      target.userListView = Utils.findRequiredViewAsType(source, R.id.attend_listview, "field 'userListView'", ListView.class);
      target.navToolbar = Utils.findRequiredViewAsType(source, R.id.nav_toolbar, "field 'navToolbar'", RelativeLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // target becomes null only at the end of a completed unbind, which is what this check
      // detects.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.backImageView = null;
      target.searchKeywordEditText = null;
      target.searchImageView = null;
      target.userListView = null;
      target.navToolbar = null;

      this.target = null;
   }
}
