/*
 * The constructor looks up the title and the channel list in source and writes them straight into
 * the target's package-visible fields. unbind clears those fields and drops the target, so the
 * binding object no longer holds the dialog or its views.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Binds VideoChannelListDialog's title and channel list. findRequiredViewAsType throws if either id
 * is missing or has the wrong type.
 */
public class VideoChannelListDialog_ViewBinding<T extends VideoChannelListDialog> implements Unbinder {
  protected T target;

  @UiThread
  public VideoChannelListDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.videoChannelListView = Utils.findRequiredViewAsType(source, R.id.listview_videoChannle, "field 'videoChannelListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.videoChannelListView = null;

    // Clearing the reference is what makes later unbind calls fail fast instead of nulling fields
    // twice.
    this.target = null;
  }
}
