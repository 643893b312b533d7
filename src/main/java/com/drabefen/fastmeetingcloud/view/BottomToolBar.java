package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * The meeting's bottom bar: audio, video, share and more buttons. BottomToolModel gives the
 * buttons their state and actions; the bar only holds them, tells whether a camera or share
 * menu is open, and can swallow touches while it slides away.
 */
public class BottomToolBar extends LinearLayout {

    private TextView audioTextView;
    private TextView videoTextView;
    private TextView shareTextView;
    private TextView moreTextView;

    /**
     * Starts false, so the buttons receive touches.
     */
    private boolean interruptEvent = false;
    private DialogStateListener dialogStateListener;

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before inflating, so the buttons are laid out in one row.
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_toolbar, this, true);
        audioTextView = findViewById(R.id.bottom_audio_textview);
        videoTextView = findViewById(R.id.bottom_video_textview);
        shareTextView = findViewById(R.id.bottom_share_textview);
        moreTextView = findViewById(R.id.bottom_more_textview);
    }

    public TextView getAudioTextView() {
        return audioTextView;
    }

    public TextView getVideoTextView() {
        return videoTextView;
    }

    public TextView getShareTextView() {
        return shareTextView;
    }

    public TextView getMoreTextView() {
        return moreTextView;
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    /**
     * To be called when a camera or share menu opened from the bar is shown (true) or closed.
     */
    public void notifyDialogStateChanged(boolean isDialogShown) {
        // Without a listener the change is ignored.
        if (dialogStateListener != null) {
            dialogStateListener.onCameraOrShareDialogStateChanged(isDialogShown);
        }
    }

    /**
     * true: touches no longer reach the buttons.
     */
    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true, every gesture is taken from the buttons. onTouchEvent then consumes it, so
        // it does not reach the views behind the bar either. Reset it to false, or the bar stays
        // blocked.
        return interruptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interruptEvent || super.onTouchEvent(event);
    }

    /**
     * Told when a camera or share menu of the bar opens or closes, so that the toolbars stay up
     * meanwhile.
     */
    public interface DialogStateListener {
        void onCameraOrShareDialogStateChanged(boolean isDialogShown);
    }
}
