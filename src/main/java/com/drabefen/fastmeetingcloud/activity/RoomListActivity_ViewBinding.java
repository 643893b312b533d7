/*
 * Binds RoomListActivity's views with Butter Knife. The constructor fills each @BindView field
 * from the source view, and unbind clears them again. findRequiredViewAsType fails when an id is
 * missing from the layout or the view has another type, so the layout must contain all nine ids.
 * ivKnow is not bound here because it sits in the popup layout and is found in initViews.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RoomListActivity_ViewBinding<T extends RoomListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RoomListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join_meeting, "field 'btnJoin'", Button.class);
    target.btnCreateMeeting = Utils.findRequiredViewAsType(source, R.id.btn_create_room, "field 'btnCreateMeeting'", Button.class);
    target.rlButtonGroup = Utils.findRequiredViewAsType(source, R.id.rl_button_group, "field 'rlButtonGroup'", RelativeLayout.class);
    target.ivCreateGroup = Utils.findRequiredViewAsType(source, R.id.iv_tcreate_group, "field 'ivCreateGroup'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_check, "field 'radioGroup'", RadioGroup.class);
    target.contactsButton = Utils.findRequiredViewAsType(source, R.id.rb_contacts, "field 'contactsButton'", RadioButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.tvTitle = null;
    target.btnJoin = null;
    target.btnCreateMeeting = null;
    target.rlButtonGroup = null;
    target.ivCreateGroup = null;
    target.rlToolbar = null;
    target.radioGroup = null;
    target.contactsButton = null;

    // Dropping the reference marks the binding as cleared and stops it from holding the activity.
    this.target = null;
  }
}
