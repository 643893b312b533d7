/*
 * Binds the five menu text views of ShareMenuDialog from a source view and releases them on
 * unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ShareMenuDialog_ViewBinding<T extends ShareMenuDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ShareMenuDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view that is not a TextView throws while
    // binding, before ShareMenuDialog can use the field.
    target.newWhiteBoardTextView = Utils.findRequiredViewAsType(source, R.id.new_white_board_textview, "field 'newWhiteBoardTextView'", TextView.class);
    target.docTextView = Utils.findRequiredViewAsType(source, R.id.doc_textview, "field 'docTextView'", TextView.class);
    target.pictureTextView = Utils.findRequiredViewAsType(source, R.id.picture_textview, "field 'pictureTextView'", TextView.class);
    target.takePhotoTextView = Utils.findRequiredViewAsType(source, R.id.take_photo_textview, "field 'takePhotoTextView'", TextView.class);
    target.sendVncTextView = Utils.findRequiredViewAsType(source, R.id.send_vnc_textview, "field 'sendVncTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind, so calling unbind again throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newWhiteBoardTextView = null;
    target.docTextView = null;
    target.pictureTextView = null;
    target.takePhotoTextView = null;
    target.sendVncTextView = null;

    // Nulling target last marks the binding as released for the check at the top of unbind.
    this.target = null;
  }
}
