/*
 * Inflates its layout into itself and forwards taps on the back arrow to a BackListener that can
 * be set at any time; with none set, a tap does nothing. setToolBarHeight picks the height
 * resource for the current orientation and only works once the bar has layout params.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/**
 * Title bar of the full-screen dialogs: a back arrow and a centred title.
 */
public class BackToolBar extends RelativeLayout {

    private TextView titleTextView;
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_back_toolbar, this, true);
        titleTextView = findViewById(R.id.back_toolbar_title_textview);
        ImageView backImageView = findViewById(R.id.back_toolbar_back_imageview);
        // The listener field is read at tap time, so setBackListener may be called before or after
        // this line.
        backImageView.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Portrait and landscape bars have their own heights.
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Before the bar is attached to a parent it has no params; the call then does nothing
            // and has to be made again later.
            return;
        }
        int dimenId = ScreenUtils.isPortrait(getContext()) ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand;
        // getDimension returns pixels; the cast drops any fraction.
        params.height = (int) getResources().getDimension(dimenId);
        // Setting the params again requests a new layout with the new height.
        setLayoutParams(params);
    }

    /**
     * Told when the back arrow is tapped.
     */
    public interface BackListener {
        void onBack();
    }
}
