/*
 * Bottom menu offering three video actions for the local user: toggle watching the local video,
 * apply to be main speaker or broadcast the local video, and toggle whether the camera is
 * disabled. Each show first refreshes every label and icon from UserModel and VideoModel, then
 * registers a listener for main-speaker and video changes. That listener closes the menu when a
 * change affects the local preview, and dismiss removes it. Each click dismisses the menu before
 * acting, so the chosen action runs with the listener already removed.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.wbtech.ums.UmsAgent;

public class VideoMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R.id.local_video_textview)
    TextView localVideoTextView;

    @BindView(R.id.main_speaker_textview)
    TextView mainSpeakerTextview;

    @BindView(R.id.disable_video_textview)
    TextView disableVideoTextview;

    @BindView(R.id.main_speaker_linearlayout)
    LinearLayout mainSpeakerContainer;

    @BindView(R.id.local_video_linearlayout)
    LinearLayout localVideoContainer;

    @BindView(R.id.disable_video_linearlayout)
    LinearLayout disableVideoContainer;

    /**
     * Field initializers run before the constructor body, so the local user is captured once when
     * the dialog is built and reused for every later show.
     */
    private UserModel userModel = UserModel.getInstance();
    private BaseUser localUser = userModel.getLocalUser();
    private MainAndVideoListener listener;

    /**
     * Assigned first in the constructor, before any drawable is loaded through it.
     */
    private Resources res;
    /**
     * Chooses between broadcasting the local video and applying for main speaker. It is unboxed on
     * a main-speaker click, and on show unless a main-speaker request is pending, so it must be
     * set to a non-null value before either happens.
     */
    private Boolean needBroadCastVideo;


    public VideoMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.dialog_video_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    public void setNeedBroadCastVideo(Boolean need){
        needBroadCastVideo = need;
    }

    @Override
    protected void initViews() {
        // All three items are forced visible, whatever the layout declares.
        mainSpeakerContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);
        disableVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        localVideoTextView.setOnClickListener(this);
        mainSpeakerTextview.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Labels are set before the window appears, so the menu opens with current text.
        dealTextViewState();
        super.show();
        // 增加用户属性更新监听器
        UserModel.getInstance().addUserStateUpdateListener(listener);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 移除用户属性更新监听器
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }


    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.local_video_textview:
                // The event is recorded before the toggle, even when the toggle is then refused.
                UmsAgent.onEvent(context,"attendees_participant_viewing");
                dealLocalVideo();
                break;
            case R.id.main_speaker_textview:
                // 判断设置是否允许接收视频
                if (needBroadCastVideo){
                    // In broadcast mode a tap broadcasts only when receiving video is enabled, and
                    // otherwise sends the user toward the setting. Without broadcast mode the tap
                    // opens the main-speaker application dialog.
                    if (ReceiveDataRules.isReceiveVideoEnable()){
                        CameraDeviceController.getInstance().broadcastLocalVideo(true);
                    } else {
                        ReceiveDataRules.showGotoSettingDialog(context);
                    }
                } else {
                    dealMainSpeaker();
                }

                break;
            case R.id.disable_video_textview:
                UmsAgent.onEvent(context,"disable_camera");
                dealDisableVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 观看本地
     */
    private void dealLocalVideo() {
        // When isVideoDone is true, watching the local video is refused with a toast and no video
        // state changes.
        if (localUser.isVideoDone()) {
            ToastUtils.shortToast(R.string.hst_not_support_check_local);
            dismiss();
            return;
        }

        if (localUser.hasWatchVideo()) {
            // Channel 0 is the channel added and removed here for the local preview; closing it
            // also calls switchRearAndFrontCamera(true).
            VideoModel.getInstance().removeVideoById(localUser.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        } else {
            VideoModel.getInstance().addVideoById(localUser.getUserID(), (byte) 0);
        }
    }

    /**
     * 切换摄像头禁用状态
     */
    private void dealDisableVideo() {
        // Flips the current flag, so two taps return the camera to its starting state.
        VideoModel.getInstance().setDisableCamera(!VideoModel.getInstance().isDisableCamera());
    }


    /**
     * 申请成为主讲人
     */
    private void dealMainSpeaker() {
        new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
    }

    /**
     * Each label mirrors state at show time. Watching local video offers to close it, and a
     * disabled camera offers to open it with the enable icon. A pending main-speaker request shows
     * the applying label before broadcast mode is consulted.
     */
    private void dealTextViewState() {

        // 调整文字位置
        updateItemViewLayout();

        // 查看本地视频按钮
        if (localUser.hasWatchVideo()) {
            localVideoTextView.setText(R.string.hst_close_video_local);
        } else {
            localVideoTextView.setText(R.string.hst_show_video_local);
        }

        // 禁用视频按钮
        if (VideoModel.getInstance().isDisableCamera()) {
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }

        // 主讲按钮
        if (UserModel.getInstance().getLocalUser().isMainSpeakerWait()) {
            mainSpeakerTextview.setText(R.string.hst_title_mainspeck_appling);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speakering_state);

        } else{
            if (needBroadCastVideo){
                mainSpeakerTextview.setText(R.string.hst_broadcast_video);
                setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_brocast_state);
            } else {
                mainSpeakerTextview.setText(R.string.hst_title_mainspeck);
                setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speaker_state);
            }
        }

    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // Listens only for main-speaker and video changes; MAIN mode is requested because the
            // handlers may dismiss the dialog.
            super(UserHelper.ATTR_MAIN_SPEAKER | UserHelper.ATTR_VIDEO, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, BaseUser updateUser, BaseUser[] updateUsers) {

            // Any event other than ATTR_MAIN_SPEAKER is handled as a video change.
            if (event == UserHelper.ATTR_MAIN_SPEAKER) {
                // 主讲改变时关闭菜单
                onUserMainSpeakerChanged();
            } else {
                // 视频权限得变化对象不为本地时无需处理
                onUserVideoChanged(updateUser);
            }
        }

        /**
         * 处理主讲变化
         */
        private void onUserMainSpeakerChanged() {
            // 正在观看本地视频时关闭菜单
            if (localUser.hasWatchVideo() && VideoMenuDialog.this.isShowing()) {
                dismiss();
            }
        }

        /**
         * 处理视频权限变化
         *
         * @param updateUser 状态更改用户
         */
        private void onUserVideoChanged(BaseUser updateUser) {
            // Only a change to the local user that also passes checkHighestPermission goes on to
            // close the menu.
            if (!updateUser.isLocalUser() || !updateUser.checkHighestPermission()) {
                // 监听到非本地用户得视频或主讲状态改变时
                return;
            }
            if (VideoMenuDialog.this.isShowing() && localUser.hasWatchVideo()) {
                // 正在观看本地视频时关闭菜单
                dismiss();
            }
        }

    }


    /**
     * Runs on every show. The local-video item is pushed to the end with a right margin, and the
     * main-speaker item to the start with a left margin. Both margins are 35 dp, which is about 70
     * px on a density-2.0 screen.
     */
    private void updateItemViewLayout() {
        // 字体图标间的间距
        int margin = DensityUtil.dp2pxOver(context, 35);
        // 视频监看按钮靠右
        setViewLayoutParams(
                localVideoTextView, Gravity.END, new int[]{0, 0, margin, 0});

        // 主讲按钮靠左
        setViewLayoutParams(
                mainSpeakerTextview, Gravity.START, new int[]{margin, 0, 0, 0});

    }

    private void setViewLayoutParams(View updateView, int gravity, int[] rect) {

        // The cast requires the view's parent to be a LinearLayout. rect is read in left, top,
        // right, bottom order, so {0, 0, m, 0} sets only the right margin.
        LinearLayout.LayoutParams params
                = (LinearLayout.LayoutParams) updateView.getLayoutParams();
        // 对齐方式
        params.gravity = gravity;
        // 文字的边距
        params.setMargins(rect[0], rect[1], rect[2], rect[3]);
        updateView.setLayoutParams(params);

    }

    /**
     * Uses enableImageId when enable is true and disableImageId otherwise, then places the icon
     * above the text in the same way as the two-argument form.
     */
    private void setTextViewTopDrawable(TextView textView, int enableImageId, int disableImageId, boolean enable) {
        Drawable drawable;
        if (enable) {
            drawable = res.getDrawable(enableImageId);
        } else {
            drawable = res.getDrawable(disableImageId);
        }

        // 设置边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // 设置在 Top 的位置
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
     * its minimum size; without them the icon would have no size and would not appear.
     */
    private void setTextViewTopDrawable(TextView textView,  int imageId) {
        Drawable drawable;
        drawable = res.getDrawable(imageId);

        // 设置边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // 设置在 Top 的位置
        textView.setCompoundDrawables(null, drawable, null, null);
    }

}
