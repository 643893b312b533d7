/*
 * Row of page-indicator dots. init adds count image views with the first one focused, and select
 * later marks one index as focused and the rest as plain. init must run before select, which reads
 * the array init builds.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;

public class IndicatorsBar extends LinearLayout {

	private ImageView[] imageViews;
	private int count;
	
	public IndicatorsBar(Context context) {
		super(context);
	}

	public IndicatorsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(int count) {
		this.count = count;
		imageViews = new ImageView[count];
		
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Every dot, the first included, gets a 20 px left margin.
			params.setMargins(20, 0, 0, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.hst_page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.hst_page_indicator);
			}

			addView(imageViews[i]);
		}
	}
	
	public void select(int selectItem) {
		if (selectItem > count) {
			return;
		}
		
		// For an index from 0 to count-1, exactly one dot gets the focused drawable.
		for (int i = 0; i < count; i++) {
			if (i == selectItem) {
				imageViews[i]
						.setBackgroundResource(R.drawable.hst_page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.hst_page_indicator);
			}
		}
	}
}
