/*
 * Binds the seven views of a CallMenuDialog's layout into its fields, and clears them again. The
 * constructor finds each view by id under source, checked against its class, and stores it on the
 * target. unbind nulls the same fields and drops the target, so a second call throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallMenuDialog_ViewBinding<T extends CallMenuDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public CallMenuDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.callTextView = Utils.findRequiredViewAsType(source, R.id.call_textview, "field 'callTextView'", TextView.class);
    target.collectionView = Utils.findRequiredViewAsType(source, R.id.collection_textview, "field 'collectionView'", TextView.class);
    target.videoCallContainer = Utils.findRequiredViewAsType(source, R.id.video_call_linearlayout, "field 'videoCallContainer'", RelativeLayout.class);
    target.audioCallContainer = Utils.findRequiredViewAsType(source, R.id.audio_call_linearlayout, "field 'audioCallContainer'", RelativeLayout.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelView'", TextView.class);
    target.userOnlineStates = Utils.findRequiredViewAsType(source, R.id.call_menu_user_states, "field 'userOnlineStates'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy plus the null check turn a repeated unbind into an IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.callTextView = null;
    target.collectionView = null;
    target.videoCallContainer = null;
    target.audioCallContainer = null;
    target.userNameView = null;
    target.cancelView = null;
    target.userOnlineStates = null;

    this.target = null;
  }
}
