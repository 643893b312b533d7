/*
 * Progress dialog for an update check that touching outside cannot cancel and that can hand the
 * back key to a caller. show clears the canceling flag. It shows only when the context is not an
 * activity or the activity is still active, and it logs any exception instead of throwing.
 * onBackPressed does nothing while canceling is set; otherwise it calls the callback if one is
 * set, or else runs the default back handling.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

public class CheckUpdateProgressDialog extends ProgressDialog {

    private static final String TAG = "CheckUpdateProgressDialog";

    private OnBackPressedCallback mCallback;

    private Context context;

    private boolean mCanceling = false;

    public void setCanceling(boolean canceling) {
        this.mCanceling = canceling;
    }


    public CheckUpdateProgressDialog(Context context) {
        super(context);

        this.context = context;

        setCanceledOnTouchOutside(false);
    }

    public void setOnBackPressedCallback(OnBackPressedCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show() {
        setCanceling(false);
        try {
            if (context instanceof Activity) {
                if (UiHelper.isActivityActive((Activity) context)) {
                    super.show();
                } else {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while canceling is set; each show resets the flag.
        if (mCanceling) {
            return;
        }

        if (mCallback != null) {
            mCallback.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnBackPressedCallback {
        void onBackPressed();
    }
}
