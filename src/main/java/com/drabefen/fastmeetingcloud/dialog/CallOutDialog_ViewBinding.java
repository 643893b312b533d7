/*
 * Copies views from a call dialog's inflated layout into the fields of a CallOutDialog, and later
 * clears them. The constructor looks up each view id under the given source view and stores it in
 * the matching target field. unbind sets all those fields back to null and drops the target. The
 * binding must be created after the layout exists, and unbind may run only once.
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

public class CallOutDialog_ViewBinding<T extends CallOutDialog> implements Unbinder {
    /**
     * The dialog whose fields are filled; T may be any CallOutDialog subclass, and unbind sets
     * this reference to null.
     */
    protected T target;

    /**
     * Runs on the UI thread because it reads the view tree. Each lookup goes through ButterKnife's
     * Utils.findRequiredViewAsType, which throws an exception naming the quoted field if the id is
     * missing or the view is not of the given class. A layout change that drops or retypes any of
     * these thirteen views therefore fails at bind time.
     */
    @UiThread
    public CallOutDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_show, "field 'videoShowLinearLayout'", LinearLayout.class);
        target.callNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'callNameTextView'", TextView.class);
        target.callTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'callTipTextView'", TextView.class);
        target.groupCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_all_name, "field 'groupCallNameTextView'", TextView.class);
        target.callOutCloseTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_out_close, "field 'callOutCloseTextView'", TextView.class);
        target.callOutToAudioTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_out_to_audio, "field 'callOutToAudioTextView'", TextView.class);
        target.videoCallRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_call, "field 'videoCallRelativeLayout'", RelativeLayout.class);
        target.audioCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_call_name, "field 'audioCallNameTextView'", TextView.class);
        target.audiocallOutCloseTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_audio_close, "field 'audiocallOutCloseTextView'", TextView.class);
        target.audioOutTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_out_tip, "field 'audioOutTipTextView'", TextView.class);
        // The audio root is found under ll_audio_show but typed as RelativeLayout, so the layout
        // must declare that id as a RelativeLayout.
        target.audioCallRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_show, "field 'audioCallRelativeLayout'", RelativeLayout.class);
        target.audioGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_group_all_name, "field 'audioGroupNameTextView'", TextView.class);
        target.meetingGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_meeting_group_all_name, "field 'meetingGroupNameTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoShowLinearLayout = null;
        target.callNameTextView = null;
        target.callTipTextView = null;
        target.groupCallNameTextView = null;
        target.callOutCloseTextView = null;
        target.callOutToAudioTextView = null;
        target.videoCallRelativeLayout = null;
        target.audioCallNameTextView = null;
        target.audiocallOutCloseTextView = null;
        target.audioOutTipTextView = null;
        target.audioCallRelativeLayout = null;
        target.audioGroupNameTextView = null;
        target.meetingGroupNameTextView = null;

        this.target = null;
    }
}
