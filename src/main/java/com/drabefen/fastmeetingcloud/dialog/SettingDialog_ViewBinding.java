/*
 * Binds the toolbar and settings layout of SettingDialog from a source view and nulls both on
 * unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog_ViewBinding<T extends SettingDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SettingDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the source or the view has another class.
    target.settingToolbar = Utils.findRequiredViewAsType(source, R.id.dialog_setting_toolbar, "field 'settingToolbar'", BackToolBar.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.dialog_setting_layout, "field 'settingLayout'", MeetingSettingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingToolbar = null;
    target.settingLayout = null;

    this.target = null;
  }
}
