/*
 * Shows a form for adding a new phone contact or editing an existing one, and hands the result to
 * the phone-meeting presenter. Callers configure the dialog with chained setters before show().
 * show() then uses isEdit and callUserInfo to decide whether to keep the filled fields or blank
 * them. Watchers on the name and phone fields enable the complete button only while both are
 * non-empty. Completing rejects names containing emoji, refuses a duplicate number when adding,
 * and passes the pre-edit number, the filled CallUserInfo and the mode to presenter.onAdd. The
 * phone book icon opens a local contacts picker after a READ_CONTACTS check, and the delete button
 * asks for confirmation before calling presenter.onDeleteContact.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 *  Desc: 添加联系人对话框
 */

public class AddContactsDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener{

    @BindView(R.id.tv_title)
    TextView titleTextView;

    @BindView(R.id.btn_delete_contact)
    Button deleteContactButton;

    @BindView(R.id.tv_cancel)
    TextView cancelTextView;

    @BindView(R.id.tv_complete)
    TextView completeTextView;

    @BindView(R.id.iv_phone_book)
    ImageView phoneBookImageView;

    @BindView(R.id.et_name)
    EditText nameEditText;

    @BindView(R.id.et_phone)
    EditText phoneEditText;

    @BindView(R.id.et_email)
    EditText emailEditText;

    @BindView(R.id.et_rank)
    EditText rankEditText;

    @BindView(R.id.et_company)
    EditText companyEditText;

    @BindView(R.id.et_address)
    EditText addressEditText;

    /**
     * Created in initValues and used only in add mode, to look up whether a contact with the
     * entered number already exists.
     */
    private ContactsDao contactsDao;

    // 编辑前联系人的原号码
    private String phone = "";

    /**
     * The contact being edited, as set by setCallUserInfoByEdit. In add mode addContacts replaces
     * it with a fresh object. show and deleteContact both branch on whether it is null.
     */
    private CallUserInfo callUserInfo;

    /**
     * Created lazily on the first phone book tap and dropped in dismiss, so each showing builds at
     * most one picker.
     */
    private LocalContactsDialog localContactsDialog;

    /**
     * Must be set through setPresent before the user acts. addContacts and deleteContact do
     * nothing while it is null, but showPhoneBook calls it without a check.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;

    // 判断是添加还是编辑
    private boolean isEdit = false;

    public AddContactsDialog(Context context) {
        // 竖屏全屏展示
        super(context,ScreenUtils.isPortrait(context));
        // The layout has to be set before the init hooks run, because initListener attaches
        // listeners to the view fields.
        setContentView(R.layout.dialog_add_contacts);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        contactsDao = new ContactsDao();
    }

    /**
     * Wraps the constructor so callers can chain setPresent, setEditStatus and the other setters
     * directly.
     */
    public static AddContactsDialog initInstance(Context context) {
        return new AddContactsDialog(context);
    }

    public AddContactsDialog setPresent(IBasePresenter present) {
        // The cast means the presenter passed in must implement the phone-meeting contract,
        // otherwise a ClassCastException is thrown here.
        this.presenter = (IPhoneMeetingContract.IPhoneMeetingPresenter) present;
        return this;
    }

    private void clearData() {
        // Each setText fires the field watchers, so once name and phone are empty the complete
        // button ends up disabled.
        phoneEditText.setText("");
        nameEditText.setText("");
        addressEditText.setText("");
        companyEditText.setText("");
        rankEditText.setText("");
        emailEditText.setText("");
    }

    public AddContactsDialog setEditStatus(boolean isEdit) {
        // Only the mode and the title change here. Whether the fields are kept or cleared is
        // decided later, in show().
        this.isEdit = isEdit;

        if(isEdit) {
            titleTextView.setText(context.getString(R.string.hst_main_call_edit_this));
        } else {
            titleTextView.setText(context.getString(R.string.hst_add_contacts));
        }

        return this;
    }

    public AddContactsDialog hideDeleteButton(boolean isHide) {

        if(isHide) {
            deleteContactButton.setVisibility(View.GONE);
        } else {
            deleteContactButton.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     *  检查输入格式
     *
     *  @param phoneStr 号码字符串
     *  @param nameStr 名称字符串
     */
    private boolean checkFormat(String phoneStr, String nameStr) {

        // Returns true only when both strings have at least one character, and whitespace counts.
        // For example, phone "123" with name "" gives false, while phone "123" with name " " gives
        // true.
        boolean isPhoneClickable = false;

        if((phoneStr.length() > 0) && nameStr.length() > 0) {
            isPhoneClickable = true;
        }

        return isPhoneClickable;

    }

    @Override
    protected void initListener() {

        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);

        // Both watchers recompute the same state, each reading the other field's current text, so
        // editing either field keeps the complete button in sync.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(
                        phoneEditText.getText().toString(),
                        s.toString()));
            }
        });
        // Added after the state watcher, so on each change it runs second.
        nameEditText.addTextChangedListener(new DropTextWatcher(nameEditText));
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(s.toString(),
                        nameEditText.getText().toString()));
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_complete:
                // The emoji check runs only on tap, not in the watchers, so the button can be
                // enabled with an emoji name and the toast appears when it is tapped.
                if (StringUtils.containsEmoji(nameEditText.getText().toString())){
                    ToastUtils.shortToast(R.string.hst_right_user_name);
                }else {
                    addContacts();
                }
                break;
            case R.id.iv_phone_book:
                showPhoneBook();
                break;
            case R.id.btn_delete_contact:
                deleteContact();
                break;
            default:
                break;
        }

    }

    /**
     *  显示联系人列表
     */
    public void showPhoneBook() {

        // With the permission granted, the picker is given a back reference to this dialog.
        // Without it, only a permission request tagged REQUEST_LOCAL_CODE is made, and this call
        // opens nothing.
        if(presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
            if(localContactsDialog == null) {
                localContactsDialog = new LocalContactsDialog(context);
            }
            localContactsDialog.setAddContactsDialog(this);
            localContactsDialog.show();
        } else {
            presenter.requestPermissions(Manifest.permission.READ_CONTACTS, PhoneMeetingPresenterImpl.REQUEST_LOCAL_CODE);
        }
    }

    public AddContactsDialog setCallUserInfoByEdit(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;

        // The pre-edit number is captured only while phone is empty. The first contact given after
        // construction or dismiss fixes it, and later calls before dismiss leave it unchanged.
        if(this.phone.isEmpty() && callUserInfo != null) {
            this.phone = callUserInfo.userPhoneNumber;
        }

        // A null argument still clears callUserInfo but leaves whatever text is already in the
        // fields.
        if(callUserInfo != null) {
            nameEditText.setText(callUserInfo.userNickname);
            phoneEditText.setText(callUserInfo.userPhoneNumber);
            emailEditText.setText(callUserInfo.email);
            rankEditText.setText(callUserInfo.rank);
            companyEditText.setText(callUserInfo.company);
            addressEditText.setText(callUserInfo.address);
        }

        return this;
    }

    private void addContacts() {
        if(presenter != null) {

            // In edit mode the existing object is modified in place, so the presenter receives the
            // same instance that setCallUserInfoByEdit stored.
            if(!isEdit) {
                this.callUserInfo = new CallUserInfo();
            }

            this.callUserInfo.userNickname = nameEditText.getText().toString();
            this.callUserInfo.userPhoneNumber = phoneEditText.getText().toString();
            this.callUserInfo.company = companyEditText.getText().toString();
            this.callUserInfo.rank = rankEditText.getText().toString();
            this.callUserInfo.email = emailEditText.getText().toString();
            this.callUserInfo.address = addressEditText.getText().toString();

            // Example: when adding, if phone "123" is already saved, the toast shows and the
            // method returns with the dialog still open. Edit mode skips this check entirely.
            if(!isEdit) {
                // 添加联系人时，先判断是否已经存在该联系人
                CallUserInfo userInfo = contactsDao.queryContactByPhone(this.callUserInfo.userPhoneNumber);
                if(userInfo != null) {
                    ToastUtils.shortToast(R.string.hst_user_only_save);
                    return;
                }
            }

            // The phone field holds the number captured before editing, so onAdd receives both the
            // old number and the new values.
            presenter.onAdd(phone, this.callUserInfo, isEdit);
        }
    }

    private void deleteContact() {
        if(presenter != null) {

            // Deletion runs only from the confirmation's right button, which passes the
            // callUserInfo field as it stands at the moment of that click.
            if(this.callUserInfo != null) {
                new DoubleButtonDialog(context)
                        .setTitle(context.getString(R.string.hst_login_tip))
                        .setContentData(context.getString(R.string.hst_delete_contact))
                        .setLeftButtonText(context.getString(R.string.hst_cancel))
                        .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                        .setRightButtonText(context.getString(R.string.hst_sure))
                        .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                        .setListener(new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                presenter.onDeleteContact(callUserInfo);
                                dialog.dismiss();
                            }
                        }).initShow();
            }
        }
    }

    /**
     * Both the colour and the enabled flag change, so a greyed-out complete button also ignores
     * taps.
     */
    private void setTextViewState(boolean isClickable) {
        if(isClickable) {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_3290f6));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_cececf));
            completeTextView.setEnabled(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets per-showing state, so the next setCallUserInfoByEdit captures the pre-edit number
        // afresh and the next phone book tap builds a new picker.
        localContactsDialog = null;
        this.phone = "";
    }

    @Override
    public void show() {
        super.show();

        // The delete button becomes visible only in edit mode with a contact set; in every other
        // case the form is blanked. This overrides any earlier hideDeleteButton call.
        if(isEdit) {
            if(callUserInfo != null) {
                deleteContactButton.setVisibility(View.VISIBLE);
            } else {
                deleteContactButton.setVisibility(View.GONE);
                clearData();
            }
        } else {
            deleteContactButton.setVisibility(View.GONE);
            clearData();
        }

        nameEditText.requestFocus();
    }

}
