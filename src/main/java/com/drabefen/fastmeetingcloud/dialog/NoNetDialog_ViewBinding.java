/*
 * Binds NoNetDialog's two buttons from a source view and clears them on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * @see NoNetDialog
 */
public class NoNetDialog_ViewBinding<T extends NoNetDialog> implements Unbinder {
    protected T target;

    @UiThread
    public NoNetDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails with the field name if btn_cancel is missing or is not a Button.
        target.btnCancel =
                Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);

        target.btnCheckNet =
                Utils.findRequiredViewAsType(source,
                        R.id.btn_check_net, "field 'btnCheckNet'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // Calling unbind a second time throws, because the target is already cleared.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.btnCancel = null;
        t.btnCheckNet = null;

        // Clearing the target ends this binder's reference to the dialog.
        this.target = null;
    }
}
