/*
 * Shows one contact's details in a full-screen dialog and offers three actions: start a phone
 * meeting, edit the contact, or save it to the device's contacts. Calling and editing are handed
 * to the presenter with the current CallUserInfo. Saving runs here, after a WRITE_CONTACTS
 * permission check and, unless the "remind_tip" preference is true, a confirm dialog whose
 * checkbox sets that preference. callUserInfo stays null until setCallUserInfo runs, and each
 * action uses whichever contact was set last.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

public class ContactInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    @BindView(R.id.btn_back)
    Button backButton;
    @BindView(R.id.tv_name)
    TextView nameTextView;
    @BindView(R.id.tv_edit)
    TextView editTextView;
    @BindView(R.id.tv_phone)
    TextView phoneTextView;
    @BindView(R.id.tv_email)
    TextView emailTextView;
    @BindView(R.id.tv_rank)
    TextView rankTextView;
    @BindView(R.id.tv_input_company)
    TextView inputCompanyTextView;
    @BindView(R.id.tv_address)
    TextView addressTextView;
    @BindView(R.id.tv_open_phone_meeting)
    TextView openPhoneMeetingTextView;
    @BindView(R.id.tv_save_phone_book)
    TextView savePhoneBookTextView;
    /**
     * Set only by setCallUserInfo and passed as is to the presenter and to
     * PhoneInfoUtils.addContact.
     */
    private CallUserInfo callUserInfo;
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    /**
     * Built once in initValues and reused for every save tap.
     */
    private DoubleButtonDialog saveToPhoneBookDialog;
    public ContactInfoDialog(Context context,IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        // The second argument is the current orientation from ScreenUtils.isPortrait.
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.dialog_contact_info);
        this.presenter = presenter;
        // Assigned before initValues, which reads strings and colors from context to build the
        // confirm dialog.
        this.context = context;
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        saveToPhoneBookDialog = DoubleButtonDialog.initInstance(context)
                .setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(R.string.hst_save_phone_book))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setCancelViewVisibility(View.VISIBLE)
                .setCheckListener(v -> {
                    // Each tap flips the checkbox and writes the new state to "remind_tip" at
                    // once, so the preference follows the box before either button is pressed.
                    if (saveToPhoneBookDialog.isCheck()) {
                        saveToPhoneBookDialog.setCheckState(false);
                        ShareUtil.setShare(HstApplication.getInstance(), "remind_tip",false);
                    } else {
                        saveToPhoneBookDialog.setCheckState(true);
                        ShareUtil.setShare(HstApplication.getInstance(), "remind_tip",true);
                    }
                })
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // Cancelling while the checkbox row is shown resets "remind_tip" to false,
                        // so a box ticked and then cancelled does not stop the next reminder; only
                        // confirming keeps a true value.
                        if (saveToPhoneBookDialog.getCancelViewVisibility()) {
                            ShareUtil.setShare(HstApplication.getInstance(),"remind_tip",false);
                        }
                        saveToPhoneBookDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Confirming saves without touching "remind_tip", so a ticked box makes
                        // later save taps skip this dialog.
                        savePhoneBook();
                        dialog.dismiss();
                    }
                });


    }

    @Override
    protected void initListener() {
        savePhoneBookTextView.setOnClickListener(this);
        openPhoneMeetingTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }

    public void setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        inputCompanyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_open_phone_meeting:
                callPhoneMeeting();
                break;
            case R.id.tv_save_phone_book:
                // 保存到通讯录
                if (presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                    // Example: on first use the preference defaults to false and the dialog shows;
                    // after a confirm with the box ticked it reads true and the save runs at once.
                    if (!ShareUtil.getBoolean(HstApplication.getInstance(), "remind_tip",false)) {
                        saveToPhoneBookDialog.initShow();
                    } else {
                        savePhoneBook();
                    }
                } else {
                    // Without the permission only a request is made, with REQUEST_WRITE_CONTACT;
                    // nothing is saved on this tap.
                    presenter.requestPermissions(Manifest.permission.WRITE_CONTACTS,PhoneMeetingPresenterImpl.REQUEST_WRITE_CONTACT);
                }
                break;
            case R.id.btn_back:
                dismiss();
                break;

            case R.id.tv_edit:
                // 编辑联系人信息
                editInfo();
                break;
             default:
                 break;
        }
    }
    private void savePhoneBook(){
        // The event is logged before the save, so it counts failed attempts too.
        UmsAgent.onEvent(HstApplication.getContext(),"more_teleconference_save");
        boolean result = PhoneInfoUtils.addContact(context, callUserInfo);
        // addContact reports success as a boolean, which only picks which toast to show.
        if (result) {
            ToastUtils.shortToast(context.getString(R.string.hst_save_success));
        } else {
            ToastUtils.shortToast(context.getString(R.string.hst_save_fail));
        }
    }
    private void callPhoneMeeting(){
        presenter.onCall(callUserInfo);
    }
    private void editInfo(){
        presenter.onEditContactInfo(callUserInfo);
    }
}
