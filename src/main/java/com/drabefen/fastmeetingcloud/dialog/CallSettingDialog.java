/*
 * Full-screen dialog with one on/off switch whose state is stored under the shared-preference key
 * callSetting. The constructor inflates the layout and loads the stored value into the switch,
 * defaulting to true when the key is unset. It then wires the listeners and builds two
 * translationX animators. show slides the panel in from the right. dismiss plays the reverse slide
 * and closes the window only when that animation ends, so the back arrow also closes through the
 * animation.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.util.ShareUtil;

public class CallSettingDialog extends BaseDialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	@BindView(R.id.title_textview)
	TextView titleTextView;
	@BindView(R.id.back_imageview)
	ImageView backImageView;
	@BindView(R.id.call_setting_switch)
	CheckBox callSettingSwitch;
	@BindView(R.id.ll_call_setting)
	LinearLayout callSettingRoot;

	private ObjectAnimator showAnim, hideAnim;
	private DisplayMetrics metrics;
	/**
	 * Duration in milliseconds of both slide animations.
	 */
	private final int animDuration = 250;

	public CallSettingDialog(Context context) {
		super(context);

		this.context = context;

		setContentView(R.layout.dialog_call_setting);

		// Screen metrics are read before initAnim, which uses the screen width as the slide
		// distance.
		metrics = context.getResources().getDisplayMetrics();

		initViews();
		initValues();
		initListener();
		initAnim();
	}

	@Override
	protected void initViews() {
		titleTextView.setText(R.string.hst_call_setting);
		// A missing key defaults to true, so on first use the switch shows as on.
		if (ShareUtil.getBoolean(context, "callSetting", true)) {
			callSettingSwitch.setChecked(true);
		} else {
			callSettingSwitch.setChecked(false);
		}
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
		backImageView.setOnClickListener(this);
		callSettingSwitch.setOnCheckedChangeListener(this);
	}

	private void initAnim() {
		// Slides the root from 80% of the screen width to 0. On a 1080-pixel-wide screen that is
		// from 864 to 0 over 250 ms. The distance is fixed when the dialog is built.
		showAnim = ObjectAnimator
		        .ofFloat(
		                callSettingRoot,
		                "translationX",
		                new float[]{
		                        (int)(metrics.widthPixels * 0.8), 0});
		showAnim.setDuration(animDuration);
		showAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {


			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		hideAnim = ObjectAnimator
				.ofFloat(
						callSettingRoot,
						"translationX",
						new float[]{
								0, (int)(metrics.widthPixels * 0.8)});
		hideAnim.setDuration(animDuration);
		hideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Calls super.dismiss because this class's own dismiss only starts the animation;
				// calling it here would start the slide again.
				CallSettingDialog.super.dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes straight to preferences, so there is no separate save step.
		if (isChecked) {
			ShareUtil.setShare(context, "callSetting", true);
		} else {
			ShareUtil.setShare(context, "callSetting", false);
		}
	}

	@Override
	public void show() {
		super.show();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// Window attributes are applied after super.show so they act on the created window. They
		// make the dialog fill the screen with no decor padding.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);

		showAnim.start();
	}

	@Override
	public void dismiss() {
		// super.dismiss runs when the slide-out has finished.
		hideAnim.start();
	}
}
