/*
 * Butter Knife view binding for ToolbarController: the constructor finds the three views by id in
 * the source view and assigns them to the target's package-visible fields, failing if one is
 * missing or has the wrong type, and unbind clears those fields.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ToolbarController_ViewBinding<T extends ToolbarController> implements Unbinder {
  protected T target;

  @UiThread
  public ToolbarController_ViewBinding(T target, View source) {
    this.target = target;

    target.meetingTitleTextView = Utils.findRequiredViewAsType(source, R.id.meeting_title_textview, "field 'meetingTitleTextView'", TextView.class);
    target.meetingExitButton = Utils.findRequiredViewAsType(source, R.id.meeting_exit_textview, "field 'meetingExitButton'", ImageButton.class);
    target.volumeImageButton = Utils.findRequiredViewAsType(source, R.id.volume_image_button, "field 'volumeImageButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because unbind sets target to null, a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.meetingTitleTextView = null;
    target.meetingExitButton = null;
    target.volumeImageButton = null;

    this.target = null;
  }
}
