package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/**
 * Full-screen guide shown once over the annotation screen; it explains the palette and closes on
 * a tap. The picture follows the orientation (changeGuideImage on rotation).
 */
public class MarkFragmentGuidePopupWindow extends PopupWindow {

    private Context context;
    private ImageView guideImageView;

    public MarkFragmentGuidePopupWindow(Context context) {
        // A null root means the layout's own size is ignored; the window size comes from the two
        // MATCH_PARENT arguments.
        super(LayoutInflater.from(context).inflate(R.layout.popup_mark_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        View contentView = getContentView();
        guideImageView = contentView.findViewById(R.id.iv_mark_guide);
        // A transparent background lets outside touches and the back key close the window on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        // A tap anywhere on the picture closes it.
        contentView.setOnClickListener(v -> dismiss());
        // Must come after the lookup of guideImageView, which it writes to.
        changeGuideImage();
    }

    /**
     * Picks the portrait or landscape picture for the current orientation.
     */
    public void changeGuideImage() {
        if (ScreenUtils.isPortrait(context)) {
            guideImageView.setImageResource(R.drawable.meetshare_mark_guide_portrait);
        } else {
            guideImageView.setImageResource(R.drawable.meetshare_mark_guide_landscape);
        }
    }
}
