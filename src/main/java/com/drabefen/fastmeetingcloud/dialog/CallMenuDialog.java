/*
 * A bottom-sheet menu offered for either one contact or one group, with a call item, a collect or
 * view-members item, and cancel. Each constructor stores only one of a CompanyUserInfo or a
 * GroupInfo, binds the layout and runs the init hooks. show() fills the views according to which
 * one is non-null and pins the window to the bottom. onClick closes the menu, then either posts a
 * BaseDto on the EventBus for the single user or requests the group's members over HTTP. The two
 * HttpCallback fields then either post the same call event with the members or open a
 * ContactDialog listing them.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CallMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    @BindView(R.id.call_textview)
    TextView callTextView;
    @BindView(R.id.collection_textview)
    TextView collectionView;
    @BindView(R.id.video_call_linearlayout)
    RelativeLayout videoCallContainer;
    @BindView(R.id.audio_call_linearlayout)
    RelativeLayout audioCallContainer;
    @BindView(R.id.tv_username)
    TextView userNameView;
    @BindView(R.id.tv_cancel)
    TextView cancelView;
    @BindView(R.id.call_menu_user_states)
    ImageView userOnlineStates;

    /**
     * Set only by the single-user constructor; its being non-null selects the single-user branches
     * in show and onClick.
     */
    private CompanyUserInfo userInfo;
    private Resources res;
    /**
     * Compared against getMeetingState(): 0 gets the offline icon and hides the audio container, 1
     * gets the online icon, and any other value gets the in-meeting icon.
     */
    private static final int USER_OFFLINE = 0;
    private static final int USER_ONLINE = 1;
    /**
     * Set only by the group constructor; read again in viewGroupUserCallBack to name the
     * department shown in ContactDialog.
     */
    GroupDto.GroupInfo groupInfo;
    /**
     * Kept as an Activity so the member callback can build a ContactDialog with it.
     */
    Activity activity;

    /**
     * setContentView must come before ButterKnife.bind, which looks the fields up in that content,
     * and the init hooks use the bound fields, so they come last.
     */
    public CallMenuDialog(@NonNull Activity context, CompanyUserInfo info) {
        super(context);
        res = context.getResources();
        activity = context;
        userInfo = info;
        this.context = context;
        setContentView(R.layout.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    /**
     * Same setup as the contact constructor, but userInfo stays null, so show and onClick take
     * their group branches.
     */
    public CallMenuDialog(@NonNull Activity context, GroupDto.GroupInfo info) {
        super(context);
        res = context.getResources();
        activity = context;
        this.context = context;
        groupInfo = info;
        setContentView(R.layout.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // Both containers start visible; show may later hide the audio one for an offline contact.
        videoCallContainer.setVisibility(View.VISIBLE);
        audioCallContainer.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        callTextView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // With a contact, for example, meeting state 0 hides the audio container while 1 or 2
        // shows it. With a group, the state icon is hidden and the collect item is relabelled as
        // the view-contacts action.
        if (userInfo != null) {
            dealTextViewState();
            userNameView.setText(userInfo.getDisplayName());
            if (userInfo.getMeetingState() > USER_OFFLINE) {
                audioCallContainer.setVisibility(View.VISIBLE);
            } else {
                audioCallContainer.setVisibility(View.GONE);
            }
        } else {
            userOnlineStates.setVisibility(View.GONE);
            userNameView.setText(groupInfo.getName());
            collectionView.setText(context.getString(R.string.roomlist_contacts_see));
        }
        // The window is set to the bottom edge, full width and wrap-content height, with the decor
        // padding zeroed so the sheet touches the screen edges. These attributes are applied
        // before super.show().
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }


    @Override
    public void onClick(View v) {
        // Every tap closes the menu first, whichever item it was.
        dismiss();
        switch (v.getId()) {
            case R.id.call_textview:
                // Calling needs both network and a passed login. A contact is wrapped in a
                // one-element list and posted with code 235. A group triggers a member request
                // whose callback posts that code. Both of these paths break out early, skipping
                // the dismiss at the end of the case.
                if (NetUtils.isNetworkAvailable()) {
                    if (GlobalData.getLoginPass()) {
                        List<CompanyUserInfo> list = new ArrayList<>();
                        if (userInfo != null) {
                            list.add(userInfo);
                            EventBus.getDefault().post(new BaseDto(235, list));
                            break;
                        } else if (groupInfo != null) {
                            HttpRequest request = new HttpRequest();
                            request.getUsersByGroupId(groupUserInfoCallBack, groupInfo.getId());
                            break;
                        }
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                    }
                } else {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }
                dismiss();
                break;
            case R.id.collection_textview:
                // For a contact this toggles the collected state. Say B is already collected in
                // [A, B]: B is removed, userData becomes [A], refreshList is [B] and isAdd stays
                // false. Collecting C instead gives userData [A, B, C], refreshList [A, B, C] and
                // isAdd true. The list is stored back before the 236 event is posted.
                if (NetUtils.isNetworkAvailable()) {
                    if (groupInfo == null) {
                        boolean isAdd = false;
                        ArrayList<CompanyUserInfo> userData = (ArrayList<CompanyUserInfo>) InstantMeetingOperation.getInstance().getCollectionUserData(false);
                        ArrayList<CompanyUserInfo> refreshList = new ArrayList<>();
                        if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
                            for (CompanyUserInfo collected : userData) {
                                if (collected.getUserId() == userInfo.getUserId()) {
                                    // The break right after remove stops the for-each before it
                                    // advances over the modified list, which would otherwise throw
                                    // ConcurrentModificationException.
                                    userData.remove(collected);
                                    refreshList.add(collected);
                                    break;
                                }
                            }
                        } else {
                            isAdd = true;
                            userData.add(userInfo);
                            refreshList.addAll(userData);
                        }
                        InstantMeetingOperation.getInstance().setCollectionUserData(userData);
                        EventBus.getDefault().post(new BaseDto(236, refreshList, isAdd));
                    } else {
                        // For a group, this item fetches the members so viewGroupUserCallBack can
                        // show them.
                        HttpRequest request = new HttpRequest();
                        request.getUsersByGroupId(viewGroupUserCallBack, groupInfo.getId());
                    }
                } else {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    /**
     * Reads the body as a string and parses it with Gson. Any code other than 20822 posts event
     * 235 with the member list, so calling a group goes through the same event as calling one
     * contact. No views are touched here.
     */
    HttpCallback groupUserInfoCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws IOException {
            String result = response.body().string();
            GroupMemberDto groupMemberDto = new Gson().fromJson(result, GroupMemberDto.class);
            if (groupMemberDto.getCode() != 20822) {
                EventBus.getDefault().post(new BaseDto(235, groupMemberDto.getResult()));
            }
        }

        @Override
        public void fail(Call call, int code) {
            // The failure toast is posted to the main thread through HandlerUtils, because showing
            // a toast is UI work.
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_call_fail));
        }
    };

    HttpCallback viewGroupUserCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws IOException {
            String result = response.body().string();
            GroupMemberDto groupMemberDto = new Gson().fromJson(result, GroupMemberDto.class);
            // Parsing happens on the callback's thread; only the dialog work is posted to the main
            // thread. The member count and the group name build a SubDepartments header. The
            // members pass through updateUserDataState before ContactDialog receives them.
            HandlerUtils.postToMain(() -> {
                        if (groupMemberDto.getCode() != 20822) {
                            DepartmentResultDto.SubDepartments department = new DepartmentResultDto.SubDepartments();
                            department.setDepName(groupInfo.getName());
                            department.setCurrentDepartmentNumber(groupMemberDto.getResult().size());
                            ArrayList<CompanyUserInfo> companyUserInfos = InstantMeetingOperation.getInstance().updateUserDataState(groupMemberDto.getResult());
                            ContactDialog contactDialog = new ContactDialog(activity, companyUserInfos, department, false);
                            contactDialog.show(false);
                        }
                    }
            );
        }

        @Override
        public void fail(Call call, int code) {
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_call_fail));
        }
    };


    /**
     * Called from show only when userInfo is set. It first repositions the two items, then picks
     * the state icon and the collect or uncollect label and icon from isCollected. callTextView
     * gets two top drawables in turn, and the later callbtn_call is the one that stays.
     */
    private void dealTextViewState() {
        updateItemViewLayout();
        if (userInfo.getMeetingState() == USER_OFFLINE) {
            userOnlineStates.setImageResource(R.drawable.state_offline);
        } else if (userInfo.getMeetingState() == USER_ONLINE) {
            userOnlineStates.setImageResource(R.drawable.state_online);
        } else {
            userOnlineStates.setImageResource(R.drawable.state_meeting);
        }
        setTextViewTopDrawable(callTextView, R.drawable.btn_top_voice);
        if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
            // 已经收藏了联系人
            collectionView.setText(R.string.hst_main_call_uncollect_this);
            setTextViewTopDrawable(collectionView, R.drawable.callbtn_collection_states);
        } else {
            collectionView.setText(R.string.hst_main_call_collect_this);
            setTextViewTopDrawable(collectionView, R.drawable.callbtn_cancel_collection_states);
        }
        setTextViewTopDrawable(callTextView, R.drawable.callbtn_call);
    }

    private void updateItemViewLayout() {
        // 35 dp is converted to pixels so the gap between the call and collect items is the same
        // on every screen density.
        int space = DensityUtil.dp2pxOver(context, 35);
        setViewLayoutParams(callTextView, RelativeLayout.END_OF, new int[]{0, 0, space, 0});
        setViewLayoutParams(collectionView, RelativeLayout.START_OF, new int[]{space, 0, 0, 0});
    }

    /**
     * The cast assumes itemView's parent is a RelativeLayout. margins follows setMargins order,
     * left, top, right, bottom. Setting the params back makes the view take the new rule and
     * margins.
     */
    private void setViewLayoutParams(View itemView, int rule, int[] margins) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        layoutParams.addRule(rule);
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so the bounds are first set
     * to the drawable's minimum size; the drawable goes in the top slot only.
     */
    private void setTextViewTopDrawable(TextView targetView, int resId) {
        Drawable drawable = res.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        targetView.setCompoundDrawables(null, drawable, null, null);
    }
}
