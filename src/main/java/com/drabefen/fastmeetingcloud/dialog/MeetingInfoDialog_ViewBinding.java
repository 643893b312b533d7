/*
 * Connects a MeetingInfoDialog's toolbar, back button, title, meeting detail texts and invite row
 * to their views under a root view, and clears all nine fields on unbind so the dialog no longer
 * holds them.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MeetingInfoDialog_ViewBinding<T extends MeetingInfoDialog> implements Unbinder {
  protected T target;

  @UiThread
  public MeetingInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view with the given id and type under source; a missing view or
    // wrong type fails with an exception naming the field in quotes.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.meetingNameTextView = Utils.findRequiredViewAsType(source, R.id.meeting_name_textview, "field 'meetingNameTextView'", TextView.class);
    target.meetingIdTextView = Utils.findRequiredViewAsType(source, R.id.meeting_id_textview, "field 'meetingIdTextView'", TextView.class);
    target.onlineUserNumTextView = Utils.findRequiredViewAsType(source, R.id.online_user_num_textview, "field 'onlineUserNumTextView'", TextView.class);
    target.myRoleTextView = Utils.findRequiredViewAsType(source, R.id.my_role_textview, "field 'myRoleTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.myInviteCodeTextView = Utils.findRequiredViewAsType(source, R.id.my_invite_textview, "field 'myInviteCodeTextView'", TextView.class);
    // The invite row is bound as a RelativeLayout, so the layout must declare my_invite_layout
    // with that type.
    target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.my_invite_layout, "field 'inviteLayout'", RelativeLayout.class);
    target.meetingInfoToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_meeting_info, "field 'meetingInfoToolBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backImageView = null;
    target.meetingNameTextView = null;
    target.meetingIdTextView = null;
    target.onlineUserNumTextView = null;
    target.myRoleTextView = null;
    target.titleTextView = null;
    target.myInviteCodeTextView = null;
    target.inviteLayout = null;
    target.meetingInfoToolBar = null;

    // Dropping target last makes the null check above catch any later unbind.
    this.target = null;
  }
}
