/*
 * Binds the seven views of the camera menu layout into a CamerasMenuDialog's fields and clears
 * them on unbind. The constructor looks up each id under the source view through ButterKnife's
 * findRequiredViewAsType, which throws an exception naming the quoted field if an id is missing or
 * its view has a different class. unbind sets all seven fields and the target to null, and a
 * second call throws.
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

public class CamerasMenuDialog_ViewBinding<T extends CamerasMenuDialog> implements Unbinder {
    protected T target;

    @UiThread
    public CamerasMenuDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.frontTextView = Utils.findRequiredViewAsType(source, R.id.front_camera_textview, "field 'frontTextView'", TextView.class);
        target.backTextView = Utils.findRequiredViewAsType(source, R.id.back_camera_textview, "field 'backTextView'", TextView.class);
        // The two containers are the views whose visibility the dialog toggles, so they must be
        // bound here even while hidden.
        target.backCameraContainer = Utils.findRequiredViewAsType(source, R.id.back_camera_linearlayout, "field 'backCameraContainer'", LinearLayout.class);
        target.closeTextView = Utils.findRequiredViewAsType(source, R.id.close_camera_textview, "field 'closeTextView'", TextView.class);
        target.closeCameraContainer = Utils.findRequiredViewAsType(source, R.id.close_camera_linearlayout, "field 'closeCameraContainer'", LinearLayout.class);
        target.disableVideoTextview = Utils.findRequiredViewAsType(source, R.id.disable_video_textview, "field 'disableVideoTextview'", TextView.class);
        target.disableVideoContainer = Utils.findRequiredViewAsType(source, R.id.disable_video_linearlayout, "field 'disableVideoContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.frontTextView = null;
        target.backTextView = null;
        target.backCameraContainer = null;
        target.closeTextView = null;
        target.closeCameraContainer = null;
        target.disableVideoTextview = null;
        target.disableVideoContainer = null;

        this.target = null;
    }
}
