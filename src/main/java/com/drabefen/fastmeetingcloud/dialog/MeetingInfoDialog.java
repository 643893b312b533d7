/*
 * Shows a full-screen summary of the current meeting: name, id, invite code, the local user's role
 * and a live online-user count, all read from the MeetingModel and UserModel singletons. The
 * constructor fills the views once. Each show refreshes the count and role and starts listening
 * for count changes, and dismiss stops the listening. The invite row is hidden when the current
 * server check fails.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ScreenUtils;

public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    private static final String TAG = "MeetingInfoDialog";
    @BindView(R.id.toolbar_meeting_info)
    Toolbar meetingInfoToolBar;
    @BindView(R.id.title_textview)
    TextView titleTextView;

    @BindView(R.id.back_imageview)
    ImageView backImageView;

    @BindView(R.id.online_user_num_textview)
    TextView onlineUserNumTextView;

    @BindView(R.id.meeting_name_textview)
    TextView meetingNameTextView;

    @BindView(R.id.meeting_id_textview)
    TextView meetingIdTextView;

    @BindView(R.id.my_role_textview)
    TextView myRoleTextView;

    @BindView(R.id.my_invite_textview)
    TextView myInviteCodeTextView;

    @BindView(R.id.my_invite_layout)
    RelativeLayout inviteLayout;

    private UserNumberListener listener;

    public MeetingInfoDialog(Context context, boolean portrait) {
        super(context, portrait);
        setContentView(R.layout.dialog_meeting_info);
        // Views must be bound before initViews, which writes into them straight away.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.hst_meeting_info);

        myInviteCodeTextView.setText(MeetingModel.getInstance().getMeetingInfo().inviteCode);
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());

        initRoleTextView();
    }

    @Override
    protected void initValues() {
        // One listener instance is kept so the same object can be added in show and removed in
        // dismiss.
        listener = new UserNumberListener();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }

    /**
     * Sets the toolbar height from toolbarHeight in portrait or toolbarHeightLand in landscape, by
     * the orientation at the moment of the call.
     */
    public void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imageview:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Count and role may have changed since construction, so they are read again on every
        // show.
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
        // The invite row is hidden whenever isCurFMServer is false; otherwise its visibility is
        // left as it was.
        if (!ServerManager.getInstance().isCurFMServer()) {
            inviteLayout.setVisibility(View.GONE);
        }
        // Registered before the dialog appears so no count change is missed while it is open.
        UserModel.getInstance().addUserCountChangedListener(listener);
        super.show();
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "meeting info dialog dismiss");
        // Removing the same listener object added in show stops count updates to a closed dialog.
        UserModel.getInstance().removeUserCountChangedListener(listener);
        super.dismiss();
    }

    private class UserNumberListener implements UserHelper.UserCountChangedListener {

        @Override
        public void onUserCountChanged(int count) {
            // Shows the new count; it calls setText directly, so updates must arrive on the UI
            // thread.
            setOnlineUserNumber(count);
        }
    }

    private void initRoleTextView() {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();

        int resId;
        // Listener is checked before attender, so a user matching both gets the first role text;
        // anyone matching neither gets the third.
        if (baseUser.isListener()) {
            resId = R.string.hst_metting_roletype1;

        } else if (baseUser.isAttender()) {
            resId = R.string.hst_metting_roletype2;
        } else {
            resId = R.string.hst_metting_roletype3;
        }
        myRoleTextView.setText(getContext().getString(resId));
    }

    private void setOnlineUserNumber(int userNumber) {
        onlineUserNumTextView.setText(String.valueOf(userNumber));
    }
}
