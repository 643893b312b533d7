/*
 * Connects AddContactsDialog's eleven view fields to the views with matching ids under a given
 * root, and releases them again on unbind. For each field, the constructor calls
 * findRequiredViewAsType, passing a field description that is used in the error raised when a view
 * is missing or has the wrong type. unbind nulls the same fields and then the target, so it can
 * succeed only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Desc: 添加联系人对话框
 */

public class AddContactsDialog_ViewBinding<T extends AddContactsDialog> implements Unbinder {

    /**
     * Holds the dialog whose fields were assigned; it becomes null after unbind, and that null
     * marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public AddContactsDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The lookups run in no dependency order, but a failure on any id stops the constructor
        // and leaves the later fields unassigned.
        target.cancelTextView = Utils.findRequiredViewAsType(source, R.id.tv_cancel,
                "field 'cancelTextView'", TextView.class);
        target.completeTextView = Utils.findRequiredViewAsType(source, R.id.tv_complete,
                "field 'completeTextView'", TextView.class);
        target.phoneBookImageView = Utils.findRequiredViewAsType(source, R.id.iv_phone_book,
                "field 'phoneBookImageView'", ImageView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_name,
                "field 'nameEditText'", EditText.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone,
                "field 'phoneEditText'", EditText.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email,
                "field 'emailEditText'", EditText.class);
        target.rankEditText = Utils.findRequiredViewAsType(source, R.id.et_rank,
                "field 'rankEditText'", EditText.class);
        target.companyEditText = Utils.findRequiredViewAsType(source, R.id.et_company,
                "field 'companyEditText'", EditText.class);
        target.addressEditText = Utils.findRequiredViewAsType(source, R.id.et_address,
                "field 'addressEditText'", EditText.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title,
                "field 'titleTextView'", TextView.class);
        target.deleteContactButton = Utils.findRequiredViewAsType(source, R.id.btn_delete_contact,
                "field 'deleteContactButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, instead of silently nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cancelTextView = null;
        target.completeTextView = null;
        target.phoneBookImageView = null;
        target.nameEditText = null;
        target.phoneEditText = null;
        target.emailEditText = null;
        target.rankEditText = null;
        target.companyEditText = null;
        target.addressEditText = null;
        target.titleTextView = null;
        target.deleteContactButton = null;

        // Dropping the reference lets the dialog be collected even while this binding object is
        // still held.
        this.target = null;
    }

}
