/*
 * Pop-up for the connected smart pen that switches between two panels in one layout: a menu
 * offering rename and disconnect, and a rename panel with an edit box plus OK and cancel. show
 * always resets to the menu and allows cancelling by touching outside. Choosing rename swaps to
 * the panel, blocks outside touches, clears the box and opens the keyboard. OK sends the typed
 * name to RobotPenModel and then shares cancel's path of hiding the keyboard and dismissing. A
 * text watcher greys out and disables OK while the box is empty.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.log.Logger;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.util.UiHelper;

/**
 * 智能笔信息设置弹出框
 *
 */
public class RobotInfoMoreDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.layout_robot_more_menu)
    LinearLayout layoutRobotMore;
    @BindView(R.id.layout_robot_rename)
    RelativeLayout layoutRobotRename;
    @BindView(R.id.tv_robot_edit_name)
    TextView tvRobotEditName;
    @BindView(R.id.tv_robot_disconnect)
    TextView tvRobotDisconnect;
    @BindView(R.id.robot_rename_edit)
    EditText editRobotRename;
    @BindView(R.id.robot_rename_ok)
    TextView tvRobotRenameOk;
    @BindView(R.id.robot_rename_cancel)
    TextView tvRobotRenameCancel;

    /**
     * Activity resolved from the constructor's context. It is used for the keyboard service, the
     * window flag and colors, so the context passed in must lead to an activity.
     */
    private Activity activity;

    RobotInfoMoreDialog(Context context) {
        super(context);
        activity = UiHelper.scanForActivity(context);
        setContentView(R.layout.dialog_robot_more);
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
        // Two watchers run on each edit: the first toggles the OK button and the second is a
        // DropTextWatcher on the same field. The length filter caps input at 16 characters.
        editRobotRename.addTextChangedListener(editTextWatcher);
        editRobotRename.addTextChangedListener(new DropTextWatcher(editRobotRename));
        editRobotRename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        tvRobotEditName.setOnClickListener(this);
        tvRobotDisconnect.setOnClickListener(this);
        tvRobotRenameOk.setOnClickListener(this);
        tvRobotRenameCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // dealRename turns outside-touch cancelling off, so it is turned back on here and every
        // show starts cancellable.
        setCanceledOnTouchOutside(true);

        // Each show returns to the menu panel, even if the dialog was last closed while on the
        // rename panel.
        layoutRobotMore.setVisibility(View.VISIBLE);
        layoutRobotRename.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_robot_edit_name:
                // 重命名
                dealRename();
                break;

            case R.id.tv_robot_disconnect:
                // 断开连接
                RobotPenModel.getInstance().disConnectDevice();
                dismiss();
                break;

            case R.id.robot_rename_ok:
                // 确认修改成当前名字，然后与取消一样收起键盘并关闭
                RobotPenModel.getInstance().editDeviceName(editRobotRename.getText().toString());

            case R.id.robot_rename_cancel:
                // 取消编辑
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the clicked view's window token, which belongs to this dialog's window,
                // where the edit box has focus.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
                dismiss();
                break;

        }
    }

    private void dealRename() {
        layoutRobotMore.setVisibility(View.GONE);
        layoutRobotRename.setVisibility(View.VISIBLE);

        setCanceledOnTouchOutside(false);

        try {
            // Clears FLAG_ALT_FOCUSABLE_IM on the host activity's window before the keyboard is
            // requested. If the window cannot be reached, the failure is only logged and the
            // rename setup continues.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception exception) {
            Logger.warn("exception", "get window failure");
        }

        // Clearing the text fires the watcher with an empty box, so OK starts disabled and grey
        // each time the panel opens.
        editRobotRename.setText("");

        editRobotRename.setFocusableInTouchMode(true);
        editRobotRename.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editRobotRename, 0);
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptiness means a length of 0, so a name made only of spaces still enables OK.
            if (editRobotRename.getText().length() <= 0) {
                tvRobotRenameOk.setClickable(false);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_adb0b5));
            } else {
                tvRobotRenameOk.setClickable(true);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_f05b5b));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
