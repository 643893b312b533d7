/*
 * Binds the four @BindView fields of MyCollectionDialog to views found under a source view, and
 * clears them again on unbind. The constructor fills the fields, and unbind nulls them together
 * with the target.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MyCollectionDialog_ViewBinding<T extends MyCollectionDialog> implements Unbinder {
    protected T target;

    @UiThread
    public MyCollectionDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has a
        // different type.
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.btn_collection_back, "field 'backBtn'", Button.class);
        target.contactCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_contact_cancel, "field 'contactCancelBtn'", Button.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
        target.collectionMemberView = Utils.findRequiredViewAsType(source,R.id.recy_collection_member, "field 'collectionMemberView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind call throws, because the first call cleared the target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.backBtn = null;
        t.contactCancelBtn = null;
        t.emptyView = null;
        t.collectionMemberView = null;

        // Dropping the target ends this binder's hold on the dialog.
        this.target = null;
    }
}
