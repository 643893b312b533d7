/*
 * Connects a VideoMenuDialog's three item labels and their three containers to the views in its
 * layout, and releases them again. The constructor looks up each required view by ID and casts it,
 * failing if one is absent or of another type. unbind nulls all six fields and then the target, so
 * a second unbind throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VideoMenuDialog_ViewBinding<T extends VideoMenuDialog> implements Unbinder {
   protected T target;

   @UiThread
   public VideoMenuDialog_ViewBinding(T target, View source) {
      this.target = target;
      // These IDs must stay equal to the @BindView IDs on the dialog's fields.
      target.localVideoTextView = Utils.findRequiredViewAsType(source, R.id.local_video_textview, "field 'localVideoTextView'", TextView.class);
      target.mainSpeakerTextview = Utils.findRequiredViewAsType(source, R.id.main_speaker_textview, "field 'mainSpeakerTextview'", TextView.class);
      target.disableVideoTextview = Utils.findRequiredViewAsType(source, R.id.disable_video_textview, "field 'disableVideoTextview'", TextView.class);
      target.mainSpeakerContainer = Utils.findRequiredViewAsType(source, R.id.main_speaker_linearlayout, "field 'mainSpeakerContainer'", LinearLayout.class);
      target.localVideoContainer = Utils.findRequiredViewAsType(source, R.id.local_video_linearlayout, "field 'localVideoContainer'", LinearLayout.class);
      target.disableVideoContainer = Utils.findRequiredViewAsType(source, R.id.disable_video_linearlayout, "field 'disableVideoContainer'", LinearLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // target becomes null only at the end of a completed unbind, which is what this check
      // detects.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.localVideoTextView = null;
      target.mainSpeakerTextview = null;
      target.disableVideoTextview = null;
      target.mainSpeakerContainer = null;
      target.localVideoContainer = null;
      target.disableVideoContainer = null;

      this.target = null;
   }
}
