/*
 * Drives the in-meeting "more" panel. It forwards taps on its rows to an IMoreContract presenter
 * and exposes setters the presenter calls back to update the main-speaker row, the share row and
 * the recording checkbox. setPresenter must run before the view is created, because initViews
 * calls presenter.start(). onCreateView runs initViews, initValues and initListeners in that
 * order. The settings, meeting info, contact and permission dialogs are held in fields, created on
 * demand and reused. A rotation rebuilds the meeting info dialog but only resizes the toolbar of
 * the settings dialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bound views are package-private so MoreFragment_ViewBinding can assign and clear them
     * directly; they are null before binding and after unbind.
     */
    @BindView(R.id.back_imageview)
    ImageView backImageView;

    @BindView(R.id.iv_more_main)
    ImageView mainImageView;

    @BindView(R.id.tv_more_main)
    TextView mainTextView;

    @BindView(R.id.layout_main)
    LinearLayout mainSpeakerLayout;

    @BindView(R.id.layout_info)
    RelativeLayout meetingInfoLayout;

    @BindView(R.id.layout_quick_call)
    RelativeLayout quickCallInfoLayout;

    @BindView(R.id.layout_phone_meeting)
    RelativeLayout phoneMeetingLayout;

    @BindView(R.id.layout_share)
    RelativeLayout shareLayout;

    @BindView(R.id.title_textview)
    TextView titleTextView;

    @BindView(R.id.toolbar_more)
    Toolbar moreToolBar;

    @BindView(R.id.layout_setting)
    RelativeLayout settingLayout;

    @BindView(R.id.layout_record)
    RelativeLayout recordLayout;

    @BindView(R.id.cb_record_enter)
    CheckBox recordCheckBox;

    @BindView(R.id.tv_record)
    TextView recordTextView;

    /**
     * Created once in initValues with the orientation at that moment; later rotations only adjust
     * its toolbar height.
     */
    SettingDialog settingDialog;

    /**
     * Null while no meeting info dialog is in use; replaced on each rotation so the new one gets
     * the current orientation.
     */
    MeetingInfoDialog meetingInfoDialog;

    private ContactViewDialog contactViewDialog;

    private CallOutDialog callOutDialog;

    /**
     * Built lazily by showNotPermissionDialog and reused, with its message replaced on each call.
     */
    DoubleButtonDialog notPermissionDialog;

    private IMoreContract.IMorePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The init steps run in a fixed order: initValues restores the checkbox before
        // initListeners attaches onCheckedChanged, so restoring a saved "meeting_record" flag does
        // not call presenter.onRecordStart.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews( view );
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_more, null);
    }


    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.hst_title_more);
        // Requires setPresenter to have been called before the view is created; otherwise
        // presenter is still null here.
        presenter.start();
    }

    @Override
    protected void initValues() {
        // Phones size the toolbar now; other devices keep the layout height until
        // onConfigurationChanged calls setToolBarHeight.
        if (ScreenUtils.isPhone() ) {
            setToolBarHeight();
        }
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        // Disabled so the user cannot toggle it by tapping; its state changes only through
        // setRecordCheckBox.
        recordCheckBox.setEnabled(false);
        // Restores the stored flag, defaulting to false when the key is absent.
        if (ShareUtil.getBoolean(getContext(), "meeting_record", false)) {
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }
        showQuickLayoutVisibility();
    }

    @Override
    protected void initListeners() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_imageview:
                presenter.onBack();
                break;
            case R.id.iv_more_main:
            case R.id.tv_more_main:
                presenter.onMainSpeaker();
                break;
            case R.id.layout_info:
                presenter.onMeetingInfo();
                break;
            case R.id.layout_share:
                presenter.onShare();
                break;
            case R.id.layout_setting:
                showSettingDialog();
                break;
            case R.id.layout_quick_call:
                UmsAgent.onEvent( HstApplication.getContext(), "setting_teleinvestigation");
                BaseUser baseUser = UserModel.getInstance().getLocalUser();
                // Allowed when the local user has online invitation enabled or is the chair;
                // anyone else gets the dialog with the chair-only message (argument false).
                if (baseUser.isEnableOnlineInvitation() || baseUser.isChair()) {
                    showSelectContactDialog();
                }else {
                    showNotPermissionDialog(false);
                }
                break;
            case R.id.layout_phone_meeting:
                // If checkBuyServers is false, the event is posted without further checks. If it
                // is true, the user must pass checkPMPermissions and hold READ_CONTACTS. A missing
                // READ_CONTACTS is requested with code 1000, and the event is then posted from
                // onRequestPermissionsResult.
                if (presenter.checkBuyServers()) {
                    if (presenter.checkPMPermissions()) {
                        // 跳转到添加电话会议
                        if (PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                            gotoPhoneMeetingDialog();
                        }else {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
                        }
                    }else {
                        showNotPermissionDialog(true);
                    }
                } else {
                    gotoPhoneMeetingDialog();
                }
                break;
            default:
                break;
        }
    }

    private void gotoPhoneMeetingDialog() {
        // Posts a BaseDto carrying 226 to the default EventBus; nothing in this fragment opens the
        // phone meeting dialog directly.
        EventBus.getDefault().post(new BaseDto(226));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends the inverse of hidden: hiding the fragment reports false, showing it reports true.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs when the READ_CONTACTS request from onClick returns, posting the phone meeting
        // event before passing the result on to the superclass.
        gotoPhoneMeetingDialog();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
        // MeetingInfoDialog takes the orientation in its constructor, so a showing dialog is
        // dismissed and rebuilt. Clearing the field first makes showMeetingInfoDialog see no
        // showing dialog and create a new one.
        if (isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }

        // The settings dialog instance is kept; only its toolbar height is recalculated for the
        // new orientation.
        if (isSettingDialogShowing()) {
            settingDialog.setToolBarHeight();
        }
    }

    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            // getDimension returns pixels as a float; the cast drops the fraction, so 56.7 becomes
            // 56.
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            moreToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            moreToolBar.setLayoutParams(params);
        }
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareLayoutEnable(boolean enable) {
        shareLayout.setEnabled(enable);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so the row also gives up its space in the layout.
        mainSpeakerLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisibility(boolean visibility) {
        shareLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        // Each of the three main-speaker states (none, waiting, done) pairs one icon with one
        // label through setMainSpeakerState.
        setMainSpeakerState(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showShare(String textMeetingInfoContent) {
        // 分享内容字符串
        String shareMsg = getString(R.string.hst_invite_msg) + textMeetingInfoContent;
        // Wraps a text/plain ACTION_SEND intent in a chooser titled hst_share_to, so the user
        // picks the target app every time.
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        textIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(textIntent, getString(R.string.hst_share_to));
        startActivity(chooserIntent);
    }

    @Override
    public void showMissSpaceDialog() {
        // Stops recording through the presenter, then tells the user the directory where the
        // recording made so far was saved.
        presenter.onRecordStop(false);
        ToastUtils.shortToast( "内存不足，已自动停止录制，当前录制视频保存目录为：" + FileUtils.SD_DCIM_DIR );
    }

    @Override
    public boolean getCallOutDialogShowState() {
        // False while no call-out dialog exists or while it is not showing.
        return callOutDialog != null && callOutDialog.isShowing();
    }

    private void setMainSpeakerState(int src, int stringRes) {
        mainImageView.setImageResource(src);
        mainTextView.setText(stringRes);
    }

    private void showQuickLayoutVisibility() {
        if (GlobalData.getLoginPass()) {
            if (GlobalData.getPaasInfo().isRegisterUser()) {
                quickCallInfoLayout.setVisibility(View.GONE);
            } else {
                // 将该功能屏蔽
                quickCallInfoLayout.setVisibility(View.GONE);
            }
        } else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }
    }

    private void showSelectContactDialog() {
        if (contactViewDialog == null) {
            // Built on first use and reused afterwards; the SelectUserPresenterImpl is constructed
            // with the dialog and is not kept in a field here.
            contactViewDialog = new ContactViewDialog(getActivity(), false);
            new SelectUserPresenterImpl(getActivity(), contactViewDialog);
        }
        contactViewDialog.show();
    }

    private void showMeetingInfoDialog() {
        if (!isMeetingInfoDialogShowing()) {
            meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            // The dismiss callback can run after a newer dialog is already stored in the field, as
            // after a rotation. The identity check therefore clears the field only when the
            // dismissed dialog is the current one.
            meetingInfoDialog.setOnDismissListener(dialog -> {
                if (dialog == meetingInfoDialog) {
                    meetingInfoDialog = null;
                }
            });
            meetingInfoDialog.setToolBarHeight();
            meetingInfoDialog.show();
        }
    }

    @Override
    public void setRecordCheckBox(boolean isRecord) {
        // Turning recording on needs the highest permission. Without it, a toast is shown and the
        // checkbox and label are left as they were.
        if (isRecord && !UserModel.getInstance().getLocalUser().checkHighestPermission()) {
            ToastUtils.shortToast( R.string.hst_no_permission_to_record );
            return;
        }
        // recordCheckBox is null before binding and after unbind; in that case only the permission
        // check above has any effect.
        if (recordCheckBox != null) {
            // Once listeners are attached, setChecked triggers onCheckedChanged when the state
            // actually changes, so this call can reach presenter.onRecordStart or onRecordStop.
            recordCheckBox.setChecked(isRecord);
            if (isRecord && UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                recordTextView.setText(R.string.hst_stop_record);
            } else {
                recordTextView.setText(R.string.hst_open_record);
            }
        }
    }

    private void showSettingDialog() {
        if (!isSettingDialogShowing()) {
            settingDialog.show();
        }
    }

    private boolean isMeetingInfoDialogShowing() {
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    private boolean isSettingDialogShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }


    /**
     * 显示无通话权限弹框
     */
    public void showNotPermissionDialog( boolean isNoCallPermission ) {
        // Built once with a single visible button: the left button is hidden and its callback does
        // nothing, while the right button dismisses.
        if (null == notPermissionDialog) {
            notPermissionDialog = new DoubleButtonDialog(getContext()).
                    setTitle(getString(R.string.hst_login_tip))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_sure))
                    .hideLeftButton().setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        // true selects the no-call-permission text, false the chair-only text; a dialog that is
        // already showing just changes its text.
        if (isNoCallPermission) {
            notPermissionDialog.setContentData(getString(R.string.hst_no_permission_to_call));
        } else {
            notPermissionDialog.setContentData(getString(R.string.hst_only_by_chair));
        }
        if (!notPermissionDialog.isShowing()) {
            notPermissionDialog.initShow();
        }
    }

    @Override
    public void dismissPhonePremissionDialog() {
        if (notPermissionDialog != null && notPermissionDialog.isShowing()) {
            notPermissionDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking verifies the highest permission again before starting. Unchecking stops with
        // false, the same argument showMissSpaceDialog passes.
        if (isChecked) {
            if (UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                presenter.onRecordStart();
            } else {
                ToastUtils.shortToast( R.string.hst_no_permission_to_record );
            }
        } else {
            presenter.onRecordStop( false );
        }
    }
}
