/*
 * Binds the four views of PhoneCallDialog from a root view into its fields by resource id, and
 * unbind sets those fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PhoneCallDialog_ViewBinding<T extends PhoneCallDialog> implements Unbinder {

    protected T target;

    @UiThread
    public PhoneCallDialog_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted string names the field in that error.
        target.tvAudioCallName = Utils.findRequiredViewAsType(source, R.id.tv_audio_call_name, "field 'tvAudioCallName'", TextView.class);
        target.tvAudioOutTip = Utils.findRequiredViewAsType(source, R.id.tv_audio_out_tip, "field 'tvAudioOutTip'", TextView.class);
        target.tvMeetingGroupAllName = Utils.findRequiredViewAsType(source, R.id.tv_meeting_group_all_name, "field 'tvMeetingGroupAllName'", TextView.class);
        target.ibCallAudioClose = Utils.findRequiredViewAsType(source, R.id.ib_call_audio_close, "field 'ibCallAudioClose'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once, since it clears target; a second call throws this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAudioCallName = null;
        target.tvAudioOutTip = null;
        target.tvMeetingGroupAllName = null;
        target.ibCallAudioClose = null;

        this.target = null;
    }
}
