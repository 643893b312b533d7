/*
 * Butter Knife view binding for RobotInfoMoreDialog. The constructor finds both panel containers,
 * the rename and disconnect items, the name edit box and the OK and cancel items in the source
 * view. It assigns them to the dialog's package-visible fields, and unbind sets each of those
 * seven fields back to null. Every lookup is a required one, so a missing id or a view of an
 * unexpected type fails at once during construction instead of as a null later in the dialog's
 * listeners.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RobotInfoMoreDialog_ViewBinding<T extends RobotInfoMoreDialog> implements Unbinder {
  protected T target;

  @UiThread
  public RobotInfoMoreDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.layoutRobotMore = Utils.findRequiredViewAsType(source, R.id.layout_robot_more_menu, "field 'layoutRobotMore'", LinearLayout.class);
    target.layoutRobotRename = Utils.findRequiredViewAsType(source, R.id.layout_robot_rename, "field 'layoutRobotRename'", RelativeLayout.class);
    target.tvRobotEditName = Utils.findRequiredViewAsType(source, R.id.tv_robot_edit_name, "field 'tvRobotEditName'", TextView.class);
    target.tvRobotDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_robot_disconnect, "field 'tvRobotDisconnect'", TextView.class);
    target.editRobotRename = Utils.findRequiredViewAsType(source, R.id.robot_rename_edit, "field 'editRobotRename'", EditText.class);
    target.tvRobotRenameOk = Utils.findRequiredViewAsType(source, R.id.robot_rename_ok, "field 'tvRobotRenameOk'", TextView.class);
    target.tvRobotRenameCancel = Utils.findRequiredViewAsType(source, R.id.robot_rename_cancel, "field 'tvRobotRenameCancel'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a repeated call throws an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutRobotMore = null;
    target.layoutRobotRename = null;
    target.tvRobotEditName = null;
    target.tvRobotDisconnect = null;
    target.editRobotRename = null;
    target.tvRobotRenameOk = null;
    target.tvRobotRenameCancel = null;

    this.target = null;
  }
}
