/*
 * Bottom menu for the local camera with front camera, rear camera, close camera and a
 * disable-video toggle. Each show first recomputes, from the local user's state, the highlighted
 * entries, whether the close entry is visible, and the toggle's label and icon. It then registers
 * a UserModel listener, which dismiss removes again. A click dismisses the menu before running its
 * action. While the menu is showing, a main-speaker change re-evaluates the close entry, and a
 * local attender losing video closes the menu.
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
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.wbtech.ums.UmsAgent;

public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R.id.front_camera_textview)
    TextView frontTextView;
    @BindView(R.id.back_camera_textview)
    TextView backTextView;
    @BindView(R.id.back_camera_linearlayout)
    LinearLayout backCameraContainer;
    @BindView(R.id.close_camera_textview)
    TextView closeTextView;
    @BindView(R.id.close_camera_linearlayout)
    LinearLayout closeCameraContainer;
    @BindView(R.id.disable_video_textview)
    TextView disableVideoTextview;
    @BindView(R.id.disable_video_linearlayout)
    LinearLayout disableVideoContainer;


    private Resources res;
    /**
     * Created once in initValues and reused, so the instance added in show is the same one removed
     * in dismiss.
     */
    private MainAndVideoListener listener;

    public CamerasMenuDialog(Context context) {
        super(context);
        res = context.getResources();

        setContentView(R.layout.dialog_cameras_menu);

        // Binding happens after setContentView and before initViews, which already uses the bound
        // views.
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // 如果有后置摄像头可以切换才显示
        int visibility = CameraDeviceController.getInstance().hasMultipleCameras() ? View.VISIBLE : View.GONE;
        backCameraContainer.setVisibility(visibility);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        UmsAgent.onEvent(context, "cam_menu_load");
        //更新相机的选择状态
        dealCameraTextViewState();
        // State is refreshed before super.show so the first drawn frame already matches the camera
        // state.
        super.show();
        // Registered only after showing and removed in dismiss, so updates arrive only while the
        // menu is shown.
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {

        super.onContentChanged();
    }

    @Override
    public void onClick(View v) {

        // Closes the menu first, which also unregisters the state listener before the chosen
        // action runs.
        dismiss();

        switch (v.getId()) {
            case R.id.close_camera_textview:
                dealCloseCamera();
                break;
            case R.id.back_camera_textview:
                dealBackCamera();
                break;
            case R.id.front_camera_textview:
                dealFrontCamera();
                break;
            case R.id.disable_video_textview:
                UmsAgent.onEvent(context, "disable_camera");
                dealDisableVideo();
            default:
                break;
        }
    }

    private void dealFrontCamera() {
        UmsAgent.onEvent(context, "cam_menu_fore");
        setFrontTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
    }

    private void dealBackCamera() {
        UmsAgent.onEvent(context, "cam_menu_back");
        setBackTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
    }

    private void dealCloseCamera() {
        UmsAgent.onEvent(context, "cam_menu_close");
        setFrontTextViewState(false);
        setBackTextViewState(false);

        // Closing has two cases. If local video is being broadcast (isVideoDone), broadcasting
        // stops. Otherwise, if hasWatchVideo is true, the local user's video entry is removed from
        // VideoModel and the camera switches to front. If neither holds, only the two highlights
        // are cleared.
        final BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser.isVideoDone()) {
            CameraDeviceController.getInstance().broadcastLocalVideo(false);
        } else if (localUser.hasWatchVideo()) {
            VideoModel.getInstance().removeVideoById(localUser.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        }
    }

    private void dealDisableVideo() {
        // Flips the model's disable flag; the label and icon follow it the next time
        // dealCameraTextViewState runs in show.
        VideoModel.getInstance().setDisableCamera(!VideoModel.getInstance().isDisableCamera());
    }

    private void dealCameraTextViewState() {
        updateItemViewLayout();

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A camera entry is lit only when the local user has video running or watched. Then
        // exactly one of front and rear is lit, chosen by isRearCamera; otherwise neither is lit.
        if (localUser.isVideoDone() || localUser.hasWatchVideo()) {
            // 前置相机
            if (!CameraDeviceController.getInstance().isRearCamera()) {
                setFrontTextViewState(true);
                setBackTextViewState(false);
            } else {
                //当前是后置
                setFrontTextViewState(false);
                setBackTextViewState(true);
            }
        } else {
            setFrontTextViewState(false);
            setBackTextViewState(false);
        }

        // When the camera is disabled, the item offers to open it; when enabled, it offers to
        // disable it.
        if (VideoModel.getInstance().isDisableCamera()) {
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }
    }

    // 关闭按钮变为可见时, 重置前后摄像头按钮的布局
    private void updateItemViewLayout() {
        // Compares the close entry's visibility before and after it is recomputed. The front and
        // rear buttons get centered gravity and zero margins only on a change to VISIBLE. For
        // example, GONE then VISIBLE resets them, while VISIBLE then VISIBLE, or VISIBLE then
        // GONE, leaves them as they are.
        int visibility = closeCameraContainer.getVisibility();
        int curVisibility = setCloseViewVisible();

        if (visibility != curVisibility && curVisibility == View.VISIBLE) {
            setViewLayoutParams(frontTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
            setViewLayoutParams(backTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
        }
    }

    private void setViewLayoutParams(View v, int gravity, int[] horMar) {
        // The cast requires the view's parent to be a LinearLayout. horMar must hold four values
        // in the order left, top, right, bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(horMar[0], horMar[1], horMar[2], horMar[3]);
        v.setLayoutParams(params);
    }

    private int setCloseViewVisible() {
        int visibility = shouldShowCloseVideoView() ? View.VISIBLE : View.GONE;
        closeCameraContainer.setVisibility(visibility);
        return visibility;
    }

    private boolean shouldShowCloseVideoView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();

        // Shown either to a user with the highest permission who is broadcasting, or to one who
        // has watched video and is not broadcasting. For example, a broadcasting user without the
        // highest permission gets no close entry.
        return (localUser.checkHighestPermission() && localUser.isVideoDone())
                || (localUser.hasWatchVideo() && !localUser.isVideoDone());
    }

    private int getTextColorBySelect(boolean select) {
        return select ? res.getColor(R.color.pop_tv_select_color) : res.getColor(R.color.textColorGray_666666);
    }

    private void setFrontTextViewState(boolean select) {
        setTextViewTopDrawable(frontTextView, R.drawable.hst_menu_video_frontcamera_sel, R.drawable.front_camera_state, select);
    }

    private void setTextViewTopDrawable(TextView textView, int resId) {
        // setCompoundDrawables draws nothing without bounds, so each drawable is first sized to
        // its minimum width and height. The overload below does the same.
        Drawable d = res.getDrawable(resId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        textView.setCompoundDrawables(null, d, null, null);
    }

    private void setTextViewTopDrawable(TextView textView, int selectResId, int defaultResId, boolean select) {
        Drawable d;
        if (select) {
            d = res.getDrawable(selectResId);
        } else {
            d = res.getDrawable(defaultResId);
        }
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        textView.setCompoundDrawables(null, d, null, null);
    }

    private void setBackTextViewState(boolean select) {
        setTextViewTopDrawable(backTextView, R.drawable.hst_menu_video_rearcamera_sel, R.drawable.back_camera_state, select);
    }

    /**
     * Listens for main-speaker and video attribute changes, delivered on the main thread, so it
     * can touch views and call dismiss directly.
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            super(UserHelper.ATTR_MAIN_SPEAKER | UserHelper.ATTR_VIDEO, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int msgID, BaseUser user, BaseUser[] updateUsers) {
            // Any message other than the main-speaker one is handled as a video change.
            switch (msgID) {
                case UserHelper.ATTR_MAIN_SPEAKER: // 主讲变化
                    onUserMainSpeakerChanged(user);
                    break;
                default:
                    onUserVideoChanged(user);
                    break;
            }
        }

        private void onUserMainSpeakerChanged(BaseUser user) {
            updateItemViewLayout();
        }

        private void onUserVideoChanged(BaseUser user) {
            // Closes the menu only for the local user who is an attender and now has no video, and
            // only while the menu is showing.
            if (user.isLocalUser() && user.isAttender()
                    && user.isVideoNone() && isShowing()) {
                dismiss();
            }
        }
    }
}
