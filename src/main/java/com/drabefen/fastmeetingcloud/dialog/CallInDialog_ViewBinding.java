/*
 * Binds the views of a CallInDialog's layout into the dialog's package-visible fields, and clears
 * them again later. The constructor finds each view by resource id under the given source view and
 * stores it on the target. unbind nulls the same eleven fields and drops the target. Both must run
 * on the UI thread, and unbind may succeed only once per binding.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallInDialog_ViewBinding<T extends CallInDialog> implements Unbinder {
    /**
     * Holds the dialog from construction until unbind; a null value here is how unbind tells that
     * the bindings were already cleared.
     */
    protected T target;

    @UiThread
    public CallInDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_show, "field 'videoShowLinearLayout'", LinearLayout.class);
        target.callNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'callNameTextView'", TextView.class);
        target.callTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'callTipTextView'", TextView.class);
        target.callInAudioRecvTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_recv, "field 'callInAudioRecvTextView'", TextView.class);
        target.callInCloseTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_in_close, "field 'callInCloseTextView'", TextView.class);
        target.callInVideoRecvTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_video_recv, "field 'callInVideoRecvTextView'", TextView.class);
        target.videoRecRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_in_show, "field 'videoRecRelativeLayout'", RelativeLayout.class);
        target.audioCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_call_name, "field 'audioCallNameTextView'", TextView.class);
        target.audioRefuseTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_close, "field 'audioRefuseTextView'", TextView.class);
        target.audioAnswerTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_in_recv, "field 'audioAnswerTextView'", TextView.class);
        target.audioRecRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_in_show, "field 'audioRecRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading into a local and checking for null makes a second unbind throw
        // IllegalStateException instead of silently nulling fields again.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoShowLinearLayout = null;
        target.callNameTextView = null;
        target.callTipTextView = null;
        target.callInAudioRecvTextView = null;
        target.callInCloseTextView = null;
        target.callInVideoRecvTextView = null;
        target.videoRecRelativeLayout = null;
        target.audioCallNameTextView = null;
        target.audioRefuseTextView = null;
        target.audioAnswerTextView = null;
        target.audioRecRelativeLayout = null;

        // Dropping the reference lets the dialog be collected, and arms the double-unbind check
        // above.
        this.target = null;
    }
}
