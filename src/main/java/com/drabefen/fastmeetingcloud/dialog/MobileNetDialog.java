/*
 * Asks the user whether to continue or exit, with a no-tip checkbox whose handling is left to the
 * caller. Continue only closes the dialog; exit closes it and posts a BaseDto of type 213 on the
 * default EventBus for subscribers elsewhere.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.no_tip_radiobutton)
    CheckBox noTipCheckBox;
    @BindView(R.id.continue_textview)
    TextView continueTextView;
    @BindView(R.id.exit_textview)
    TextView exitTextView;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_mobile_net);
        // Binding comes before the init steps, since initListener sets listeners on the bound text
        // views.
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_textview:
                this.dismiss();
                break;
            case R.id.exit_textview:
                this.dismiss();
                // The event goes out only after dismiss has been called, so the dialog is already
                // closing when subscribers receive it.
                EventBus.getDefault().post(new BaseDto(213));
                break;
            default:
                break;
        }
    }

    /**
     * The dialog never reads the checkbox itself; any effect of ticking it comes from the listener
     * passed here.
     */
    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        noTipCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Only adds a log line when the dialog's window is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog","DetachedFromWindow called ");
    }
}
