/*
 * Binds the six @BindView fields of MyGroupDialog to views under a source view, and nulls them on
 * unbind. The views it fills include the list, the empty view and the create controls that
 * GroupQueryCallback later changes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MyGroupDialog_ViewBinding<T extends MyGroupDialog> implements Unbinder {
    protected T target;

    @UiThread
    public MyGroupDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field description if the id is absent or has
        // another type.
        target.backButton = Utils.findRequiredViewAsType(source,
                R.id.btn_contact_back, "field 'backButton'", Button.class);
        target.titleTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_my_group, "field 'titleTextView'", TextView.class);
        // The create icon and the create button are bound separately, because the dialog shows and
        // hides them separately.
        target.createImageView = Utils.findRequiredViewAsType(source,
                R.id.iv_create_group, "field 'createImageView'", ImageView.class);
        target.createButton = Utils.findRequiredViewAsType(source,
                R.id.btn_create_group, "field 'createButton'", Button.class);
        target.emptyView = Utils.findRequiredViewAsType(source,
                R.id.ll_empty_group, "field 'emptyView'", LinearLayout.class);
        target.groupList = Utils.findRequiredViewAsType(source,
                R.id.recy_groups_list, "field 'groupList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // Unbinding twice is an error, because the target is cleared on the first call.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.backButton = null;
        t.titleTextView = null;
        t.createImageView = null;
        t.createButton = null;
        t.emptyView = null;
        t.groupList = null;

        // Releasing the target leaves no reference to the dialog in this binder.
        this.target = null;
    }
}
