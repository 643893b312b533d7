/*
 * Butter Knife view binding for RobotInfoDialog. The constructor finds the back toolbar, the name
 * and address text views, the battery view and the menu icon in the source view and assigns them
 * to the dialog's package-visible fields. unbind sets those fields back to null. Every lookup is a
 * required one, so a missing id or a view of the wrong type fails as soon as binding is
 * constructed.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;

public class RobotInfoDialog_ViewBinding<T extends RobotInfoDialog> implements Unbinder {
  protected T target;

  @UiThread
  public RobotInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.penToolbar = Utils.findRequiredViewAsType(source, R.id.info_robot_toolbar, "field 'penToolbar'", BackToolBar.class);
    target.infoRobotName = Utils.findRequiredViewAsType(source, R.id.info_robot_name, "field 'infoRobotName'", TextView.class);
    target.infoRobotAddress = Utils.findRequiredViewAsType(source, R.id.info_robot_address, "field 'infoRobotAddress'", TextView.class);
    target.infoRobotBattery = Utils.findRequiredViewAsType(source, R.id.info_robot_battery, "field 'infoRobotBattery'", BatteryView.class);
    target.robotInfoMore = Utils.findRequiredViewAsType(source, R.id.robot_info_more, "field 'robotInfoMore'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so unbinding twice throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.penToolbar = null;
    target.infoRobotName = null;
    target.infoRobotAddress = null;
    target.infoRobotBattery = null;
    target.robotInfoMore = null;

    this.target = null;
  }
}
