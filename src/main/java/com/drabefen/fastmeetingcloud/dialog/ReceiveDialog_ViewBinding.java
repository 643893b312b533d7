/*
 * Butter Knife view binding for ReceiveDialog. The constructor looks up the back button, the three
 * receive-mode radio buttons and their radio group in the source view and writes them into the
 * dialog's package-visible fields, and unbind sets those fields back to null. Every lookup is a
 * required one, so a missing id or a view of the wrong type fails during construction rather than
 * later on first use.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ReceiveDialog_ViewBinding<T extends ReceiveDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ReceiveDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.rbReceiveVideoWifiAndData = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi_and_data, "field 'rbReceiveVideoWifiAndData'", RadioButton.class);
    target.rbReceiveVideoWifi = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi, "field 'rbReceiveVideoWifi'", RadioButton.class);
    target.rbReceiveVideoNo = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_no, "field 'rbReceiveVideoNo'", RadioButton.class);
    target.rgReceiveVideo = Utils.findRequiredViewAsType(source, R.id.rg_receive_video, "field 'rgReceiveVideo'", RadioGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.rbReceiveVideoWifiAndData = null;
    target.rbReceiveVideoWifi = null;
    target.rbReceiveVideoNo = null;
    target.rgReceiveVideo = null;

    this.target = null;
  }
}
