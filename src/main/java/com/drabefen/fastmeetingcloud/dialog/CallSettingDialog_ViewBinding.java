/*
 * Binds the four views of the call-setting layout into a CallSettingDialog's fields and clears
 * them on unbind. Binding throws if any id is missing or its view has the wrong class.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallSettingDialog_ViewBinding<T extends CallSettingDialog> implements Unbinder {
    protected T target;

    /**
     * Must run after the dialog's content view is set, because every lookup searches under source.
     */
    @UiThread
    public CallSettingDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
        target.callSettingSwitch = Utils.findRequiredViewAsType(source, R.id.call_setting_switch, "field 'callSettingSwitch'", CheckBox.class);
        target.callSettingRoot = Utils.findRequiredViewAsType(source, R.id.ll_call_setting, "field 'callSettingRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backImageView = null;
        target.titleTextView = null;
        target.callSettingSwitch = null;
        target.callSettingRoot = null;

        this.target = null;
    }
}
