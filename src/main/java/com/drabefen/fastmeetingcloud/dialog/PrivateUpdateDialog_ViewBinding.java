/*
 * Binds the title, description and two buttons of PrivateUpdateDialog from a root view by resource
 * id, and unbind sets those fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PrivateUpdateDialog_ViewBinding<T extends PrivateUpdateDialog> implements Unbinder {

    protected T target;

    @UiThread
    public PrivateUpdateDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has the wrong type; the quoted string
        // names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.btnUpdateLater = Utils.findRequiredViewAsType(source, R.id.btn_update_later, "field 'btnUpdateLater'", Button.class);
        target.btnUpdateNow = Utils.findRequiredViewAsType(source, R.id.btn_update_now, "field 'btnUpdateNow'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once, since it clears target; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvDesc = null;
        target.btnUpdateLater = null;
        target.btnUpdateNow = null;

        this.target = null;
    }
}
