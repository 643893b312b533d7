/*
 * Binds AudioMenuDialog's two text view fields to their ids under the given root and nulls them on
 * unbind. A missing view or a view of the wrong type makes the constructor throw with the given
 * field description. After one unbind the target is cleared, so a second call throws
 * IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AudioMenuDialog_ViewBinding<T extends AudioMenuDialog> implements Unbinder {

    protected T target;

    @UiThread
    public AudioMenuDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.speakerAudioTextView = Utils.findRequiredViewAsType(source, R.id.speaker_audio_textview, "field 'speakerAudioTextView'", TextView.class);
        target.disableAudioTextview = Utils.findRequiredViewAsType(source, R.id.disable_audio_textview, "field 'disableAudioTextview'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already released, so repeating unbind fails
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.speakerAudioTextView = null;
        target.disableAudioTextview = null;

        this.target = null;
    }
}
