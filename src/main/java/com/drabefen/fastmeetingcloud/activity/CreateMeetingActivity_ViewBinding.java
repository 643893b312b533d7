/*
 * Connects the fields of a CreateMeetingActivity to the views of its layout and releases them
 * again. The constructor looks up thirteen views in the given source view by id, casts each one to
 * its declared widget type and stores it in the matching target field. unbind later sets every one
 * of those fields to null and drops the reference to the activity. The two calls are meant to pair
 * up: one construction, then a single unbind.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CreateMeetingActivity_ViewBinding<T extends CreateMeetingActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public CreateMeetingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // there has another type, so the layout must contain all thirteen ids with matching widget
    // types.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.edtTxtRoomName = Utils.findRequiredViewAsType(source, R.id.edtTxt_room_name, "field 'edtTxtRoomName'", EditText.class);
    target.chairCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_chair_enable, "field 'chairCheckBox'", CheckBox.class);
    target.edtTxtChairPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_chair_password, "field 'edtTxtChairPassword'", EditText.class);
    target.rlChairPassword = Utils.findRequiredViewAsType(source, R.id.rl_chair_password, "field 'rlChairPassword'", RelativeLayout.class);
    target.btnLoginType = Utils.findRequiredViewAsType(source, R.id.btn_login_type, "field 'btnLoginType'", Button.class);
    target.meetingPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_room_password, "field 'meetingPasswordCheckBox'", CheckBox.class);
    target.rlEnableMeetingPassword = Utils.findRequiredViewAsType(source, R.id.rl_enable_meeting_password, "field 'rlEnableMeetingPassword'", RelativeLayout.class);
    target.edtTxtRoomPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_meeting_password, "field 'edtTxtRoomPassword'", EditText.class);
    target.rlMeetingPassword = Utils.findRequiredViewAsType(source, R.id.rl_meeting_password, "field 'rlMeetingPassword'", RelativeLayout.class);
    target.edtTxtMaxUserCount = Utils.findRequiredViewAsType(source, R.id.edtTxt_max_user_count, "field 'edtTxtMaxUserCount'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind stops here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.tvTitle = null;
    target.tvComplete = null;
    target.edtTxtRoomName = null;
    target.chairCheckBox = null;
    target.edtTxtChairPassword = null;
    target.rlChairPassword = null;
    target.btnLoginType = null;
    target.meetingPasswordCheckBox = null;
    target.rlEnableMeetingPassword = null;
    target.edtTxtRoomPassword = null;
    target.rlMeetingPassword = null;
    target.edtTxtMaxUserCount = null;

    this.target = null;
  }
}
