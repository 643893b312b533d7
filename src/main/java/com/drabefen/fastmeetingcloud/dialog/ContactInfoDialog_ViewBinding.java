/*
 * Looks up the ten views of the contact info layout by id and stores them in ContactInfoDialog's
 * bound fields, then clears those fields again on unbind. Each lookup uses findRequiredViewAsType,
 * which fails with the quoted field name when an id is absent from the source view or names a view
 * of another type, so the layout must hold all ten.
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

public class ContactInfoDialog_ViewBinding<T extends ContactInfoDialog> implements Unbinder {
  /**
   * Holds the dialog between binding and unbind and is null afterwards, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public ContactInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order; the first missing view stops the constructor and leaves the later
    // fields unset.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backButton'", Button.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'editTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rankTextView'", TextView.class);
    target.inputCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_input_company, "field 'inputCompanyTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
    target.openPhoneMeetingTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_phone_meeting, "field 'openPhoneMeetingTextView'", TextView.class);
    target.savePhoneBookTextView = Utils.findRequiredViewAsType(source, R.id.tv_save_phone_book, "field 'savePhoneBookTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the dialog's view fields are null, so setCallUserInfo or initListener would fail
    // if called later.
    target.backButton = null;
    target.nameTextView = null;
    target.editTextView = null;
    target.phoneTextView = null;
    target.emailTextView = null;
    target.rankTextView = null;
    target.inputCompanyTextView = null;
    target.addressTextView = null;
    target.openPhoneMeetingTextView = null;
    target.savePhoneBookTextView = null;

    this.target = null;
  }
}
