/*
 * Binds the views of AccountLoginActivity: the constructor looks up each one in source by id
 * through Utils.findRequiredViewAsType and stores it in the matching field of target, and unbind
 * sets those fields back to null. The quoted field names only label the error raised when a view
 * is missing or has the wrong type.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AccountLoginActivity_ViewBinding<T extends AccountLoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.edtTxtUsername = Utils.findRequiredViewAsType(source, R.id.edtTxt_account, "field 'edtTxtUsername'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password, "field 'edtTxtPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnForgetPwdAccount = Utils.findRequiredViewAsType(source, R.id.btn_forget_password_account, "field 'btnForgetPwdAccount'", Button.class);
    target.ibQQLogin = Utils.findRequiredViewAsType(source, R.id.ib_qq_login, "field 'ibQQLogin'", ImageButton.class);
    target.ibWXLogin = Utils.findRequiredViewAsType(source, R.id.ib_wx_login, "field 'ibWXLogin'", ImageButton.class);
    target.btnApplyAccount = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnApplyAccount'", Button.class);
    target.otherWayLoginContainer = Utils.findRequiredViewAsType(source, R.id.other_login_container, "field 'otherWayLoginContainer'", LinearLayout.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_title_setting, "field 'ivSetting'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'ivLogo'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.edtTxtUsername = null;
    target.edtTxtPassword = null;
    target.btnLogin = null;
    target.btnForgetPwdAccount = null;
    target.ibQQLogin = null;
    target.ibWXLogin = null;
    target.btnApplyAccount = null;
    target.otherWayLoginContainer = null;
    target.ivSetting = null;
    target.ivLogo = null;

    // Dropping the activity reference marks this binding as cleared for the check above.
    this.target = null;
  }
}
