/*
 * Runs the meeting screen. onCreate registers for room state, starts the meeting in MeetingModel,
 * and builds the views, controllers and hidden panel fragments before it listens for EventBus
 * events and MeetingModel updates. Layout changes arrive as MeetingInfo updates and go to
 * showDataContent or showVideoLayout. A local pick goes through selectDataContent, which asks the
 * room to switch layout while the videos show. VideoController's callbacks move each
 * VideoScreenView among the big, full-screen and strip containers. Leaving, whether from event
 * 213, a closed room or session, or destruction, runs once under isLeaving; it releases every part
 * and leaves the room.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.VoteFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.SwitchWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.presenter.VotePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ExitPopWindow;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UploadFileModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.robotPen.RobotPenNotify;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The meeting screen: the big video and the video strip, the top and bottom bars, the data area
 * (whiteboard, vote, received screen, the strip of shares) and the panels over it (annotation,
 * More, phone meeting). It starts the room through MeetingModel when it opens and leaves it
 * (event 213, or the room closing) before it finishes. Started by LoadingActivity with the int
 * extra "roomLoginType": 0 normally, 2 when a link or another app started the meeting.
 */
public class MeetingActivity extends BaseActivity implements VideoController.VideoScreenChangeListener,
        Observer, MeetingModel.RoomStateListener {

    private static final String TAG = "MeetingActivity";

    /**
     * Request codes that onActivityResult tells apart; each one decides how the returned intent is
     * read.
     */
    private static final int REQUEST_ALBUM = 1001;
    private static final int REQUEST_CAMERA = 1002;
    private static final int REQUEST_DOC = 1003;
    private static final int REQUEST_VNC = 1004;

    /** What the data area shows. */
    private enum DataContent {
        /**
         * NONE holds only while the videos show; in the data layout, one of the other four values
         * says which container is visible.
         */
        NONE, WHITE_BOARD, VOTE, SHARE_SCREEN, SEND_SCREEN
    }

    /**
     * A value of 2 moves the task to the back after leaving, so the starting app shows again; any
     * other value just finishes.
     */
    private int roomLoginType;
    /**
     * Set by whichever leave path runs first. After that, update() ignores the model and later
     * leave paths do not release a second time.
     */
    private boolean isLeaving = false;

    private FrameLayout bigVideoContainer;
    private FrameLayout localVideoContainer;
    private FrameLayout fullVideoContainer;
    private View dataContainer;
    private View switchContainer;
    private View whiteBoardContainer;
    private View voteContainer;
    private FrameLayout shareScreenContainer;
    private View sendScreenTextView;
    private ScrollVideoLayout scrollVideoLayout;

    private AudioController audioController;
    private VideoController videoController;
    private ToolbarController toolbarController;

    private MoreFragment moreFragment;
    private MorePresenterImpl morePresenter;
    private PhoneMeetingFragment phoneMeetingFragment;
    private PhoneMeetingPresenterImpl phoneMeetingPresenter;
    private WhiteBoardFragment whiteBoardFragment;
    private WhiteBoardPresenterImpl whiteBoardPresenter;
    private SwitchWhiteBoardFragment switchWhiteBoardFragment;
    private SwitchWhiteBoardPresenterImpl switchWhiteBoardPresenter;
    private VoteFragment voteFragment;
    private VotePresenterImpl votePresenter;
    private MarkWhiteBoardFragment markFragment;
    private ShareScreenView shareScreenView;
    private RobotPenNotify robotPenNotify;

    /**
     * Kept across updates. update() falls back to it when the room names no specific data type,
     * and backToVideoLayoutIfEmpty compares against it.
     */
    private DataContent dataContent = DataContent.NONE;
    /**
     * Non-null while a video fills the screen. During that time arrangeVideos rearranges nothing,
     * and showDataContent leaves that view out of the strip.
     */
    private VideoScreenView fullScreenView;
    /** True from a touch-down that only hid the bars until that gesture ends. */
    private boolean swallowGesture = false;
    /**
     * Guards toolbarController.initViews() so that it runs exactly once, after the meeting name is
     * known.
     */
    private boolean toolbarInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomLoginType = getIntent().getIntExtra("roomLoginType", 0);
        Logger.info(TAG, "onCreate roomLoginType = " + roomLoginType);
        setContentView(R.layout.activity_meeting);

        // The room first, so that the models know it before the controllers ask them.
        MeetingModel.getInstance().setRoomStateListener(this);
        MeetingModel.getInstance().startMeeting(this, ReceiveDataRules.isReceiveVideoEnable());

        // initListeners runs last, so no EventBus event or model update can arrive before the
        // fragments and controllers it uses exist.
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        bigVideoContainer = findViewById(R.id.meeting_big_video_container);
        localVideoContainer = findViewById(R.id.meeting_local_video_container);
        fullVideoContainer = findViewById(R.id.meeting_full_video_container);
        dataContainer = findViewById(R.id.meeting_data_container);
        switchContainer = findViewById(R.id.meeting_switch_container);
        whiteBoardContainer = findViewById(R.id.meeting_white_board_container);
        voteContainer = findViewById(R.id.meeting_vote_container);
        shareScreenContainer = findViewById(R.id.meeting_share_screen_container);
        sendScreenTextView = findViewById(R.id.meeting_send_screen_textview);
        scrollVideoLayout = findViewById(R.id.meeting_scroll_video_layout);
    }

    @Override
    protected void initValues() {
        audioController = new AudioController(this);

        // The camera controller casts this context to an Activity.
        videoController = new VideoController(this);
        videoController.setVideoScreenChangeListener(this);
        // The big video and the local preview are placed now; videos added later arrive through
        // onVideoScreenAdd.
        putBigVideo(videoController.getBigVideoScreenView());
        addToContainer(localVideoContainer, videoController.getLocalVideoScreenView());
        scrollVideoLayout.setVideoController(videoController);

        InterruptibleRelativeLayout topBar = findViewById(R.id.meeting_top_bar);
        BottomToolBar bottomToolBar = findViewById(R.id.meeting_bottom_toolbar);
        toolbarController = new ToolbarController(topBar, bottomToolBar);
        // The bars are laid out for the starting orientation; onConfigurationChanged repeats this
        // after each rotation.
        toolbarController.updateViewsWithOrientation(getResources().getConfiguration().orientation);
        // If the meeting name is still null, update() retries this on every MeetingInfo until the
        // name is set.
        initToolbarViewsIfRoomKnown();

        initFragments();
        // The pen service is bound while the meeting shows (annotation, "my device").
        robotPenNotify = new RobotPenNotify(this);
    }

    /**
     * Every part is added once and hidden; show and hide switch them, since they all react to
     * onHiddenChanged and rebuild themselves on rotation instead of being recreated. Each
     * presenter is given to its view before the view is created.
     */
    private void initFragments() {
        whiteBoardFragment = new WhiteBoardFragment();
        whiteBoardPresenter = new WhiteBoardPresenterImpl(whiteBoardFragment);
        switchWhiteBoardFragment = new SwitchWhiteBoardFragment();
        switchWhiteBoardPresenter = new SwitchWhiteBoardPresenterImpl(switchWhiteBoardFragment);
        voteFragment = new VoteFragment();
        votePresenter = new VotePresenterImpl(voteFragment);
        markFragment = new MarkWhiteBoardFragment();
        new MarkWhiteBoardPresenterImpl(markFragment);
        moreFragment = new MoreFragment();
        // The callback lets the More panel close itself through hideMoreFragment, which also posts
        // 215.
        morePresenter = new MorePresenterImpl(this, moreFragment, this::hideMoreFragment);
        phoneMeetingFragment = new PhoneMeetingFragment();
        phoneMeetingPresenter = new PhoneMeetingPresenterImpl(phoneMeetingFragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addHidden(transaction, R.id.meeting_white_board_container, whiteBoardFragment);
        addHidden(transaction, R.id.meeting_switch_container, switchWhiteBoardFragment);
        addHidden(transaction, R.id.meeting_vote_container, voteFragment);
        addHidden(transaction, R.id.meeting_mark_container, markFragment);
        addHidden(transaction, R.id.meeting_more_container, moreFragment);
        addHidden(transaction, R.id.meeting_phone_meeting_container, phoneMeetingFragment);
        // commitNow attaches all six fragments synchronously, before the presenters below start
        // and before any isHidden() check runs.
        transaction.commitNow();

        // Only the whiteboard, board-switch and phone-meeting presenters are started here;
        // releaseMeeting stops them along with the vote and More presenters.
        whiteBoardPresenter.start();
        switchWhiteBoardPresenter.start();
        phoneMeetingPresenter.start();
    }

    /**
     * The title needs the meeting name, which the room reports just after it starts; set up
     * before that, the title would keep a stale member count.
     */
    private void initToolbarViewsIfRoomKnown() {
        // Both conditions together make it run once, and only once MeetingModel has a meeting
        // name.
        if (!toolbarInitialized && MeetingModel.getInstance().getMeetingName() != null) {
            toolbarInitialized = true;
            toolbarController.initViews();
        }
    }

    private void addHidden(FragmentTransaction transaction, int containerId, Fragment fragment) {
        // Adding and hiding in the same transaction keeps each panel attached but invisible from
        // the start.
        transaction.add(containerId, fragment);
        transaction.hide(fragment);
    }

    @Override
    protected void initListeners() {
        // Both are undone in releaseMeeting, which every leave path reaches.
        EventBus.getDefault().register(this);
        MeetingModel.getInstance().addObserver(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Videos
    ///////////////////////////////////////////////////////////////////////////

    private void addToContainer(ViewGroup container, View view) {
        // Skips null views and views already in this container, so a repeated call does nothing.
        // Otherwise the view is first taken from its old parent, because a view can have only one
        // parent.
        if (view == null || view.getParent() == container) {
            return;
        }
        UiHelper.removeViewFromParent(view);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The first video takes the whole screen behind the bars in the video layout. */
    private void putBigVideo(VideoScreenView videoScreenView) {
        // Returns early when the view is already the big video, so it is not moved or touched
        // again.
        if (videoScreenView == null || videoScreenView.getParent() == bigVideoContainer) {
            return;
        }
        // The view is marked as out of the strip before it moves into the big container.
        videoScreenView.setVideoInScrollView(false);
        addToContainer(bigVideoContainer, videoScreenView);
        videoScreenView.pauseOrPlayVideo(false, false);
    }

    /**
     * In the video layout the first view is the big video and the rest form the strip; in the
     * data layout every view is in the strip.
     */
    private void arrangeVideos(List<VideoScreenView> videoScreenViews) {
        // An empty list leaves the screen as it is. While a video is full screen nothing moves, so
        // the full view is never pulled out of its container.
        if (videoScreenViews.isEmpty() || fullScreenView != null) {
            return;
        }
        // For example, with views [A, B, C] in the video layout, A becomes the big video and the
        // strip gets [B, C]; in the data layout the strip gets all three.
        if (MeetingModel.getInstance().isInVideoLayout()) {
            putBigVideo(videoScreenViews.get(0));
            scrollVideoLayout.updateVideoScreens(videoScreenViews.subList(1, videoScreenViews.size()));
        } else {
            scrollVideoLayout.updateVideoScreens(videoScreenViews);
        }
        // Run after each rearrangement, because which views sit in the strip may have changed.
        scrollVideoLayout.updateScrollVideosPauseState();
    }

    @Override
    public void onVideoScreenAdd(VideoScreenView videoScreenView) {
        // A view that already has a parent was placed elsewhere, such as by putBigVideo in
        // initValues, and is left there.
        if (videoScreenView.getParent() != null) {
            return;
        }
        // Only the controller's big view in the video layout goes to the big container; every
        // other new view is appended to the strip.
        if (MeetingModel.getInstance().isInVideoLayout()
                && videoScreenView == videoController.getBigVideoScreenView()) {
            putBigVideo(videoScreenView);
        } else {
            scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
        }
    }

    @Override
    public void onVideoScreenRemove(VideoScreenView videoScreenView) {
        // Removing the full-screen view also hides its container and clears the reference, so
        // arrangeVideos works again.
        if (videoScreenView == fullScreenView) {
            fullScreenView = null;
            fullVideoContainer.setVisibility(View.GONE);
        }
        UiHelper.removeViewFromParent(videoScreenView);
    }

    @Override
    public void onVideoPositionChange(List<VideoScreenView> videoScreenViews) {
        arrangeVideos(videoScreenViews);
    }

    /**
     * A full-screen video moves over everything; the others pause until it comes back. Only the
     * view whose full-screen state changed is told, so the model's state says which way.
     */
    @Override
    public void onVideoFullScreen(VideoScreenView videoScreenView) {
        // The model has already changed when this runs: true means this view just went full
        // screen, false means it just came back.
        if (VideoModel.getInstance().hasVideoFullScreen()) {
            fullScreenView = videoScreenView;
            videoScreenView.setVideoInScrollView(false);
            addToContainer(fullVideoContainer, videoScreenView);
            fullVideoContainer.setVisibility(View.VISIBLE);
            // The other videos are paused, so only the full-screen one keeps playing.
            videoController.pauseOrPlayVideosExcludeFullVideo(true);
        } else {
            fullScreenView = null;
            UiHelper.removeViewFromParent(videoScreenView);
            fullVideoContainer.setVisibility(View.GONE);
            videoController.pauseOrPlayVideosExcludeFullVideo(false);
            // On return, the view goes to the end of the strip, except the big video while in the
            // video layout.
            if (!MeetingModel.getInstance().isInVideoLayout()
                    || videoScreenView != videoController.getBigVideoScreenView()) {
                scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
            }
        }
        videoScreenView.updateVideoZOrder();
    }

    @Override
    public void onVideoRecStateChanged(boolean isAccept, List<VideoScreenView> videoScreenViews) {
        scrollVideoLayout.updateVideoViewWithReceiveState(isAccept, videoScreenViews);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Layout: videos or data
    ///////////////////////////////////////////////////////////////////////////

    /**
     * MeetingModel tells a layout change (from the room or from here) with its MeetingInfo.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only MeetingInfo arguments are handled, and none after leaving has started, so a late
        // model update cannot reshow parts that are being released.
        if (!(arg instanceof MeetingInfo) || isLeaving) {
            return;
        }
        // Each update retries the one-time toolbar setup.
        initToolbarViewsIfRoomKnown();
        MeetingInfo info = (MeetingInfo) arg;
        if (info.dataLayout) {
            switch (info.dataActive) {
                case DATA_VOTE:
                    showDataContent(DataContent.VOTE);
                    break;
                case DATA_APP_SHARE:
                    // App share stays as SEND_SCREEN only when this device is sending over VNC and
                    // SEND_SCREEN is already shown; otherwise the received screen is shown.
                    showDataContent(VncSendModel.getInstance().isVnc() && dataContent == DataContent.SEND_SCREEN
                            ? DataContent.SEND_SCREEN : DataContent.SHARE_SCREEN);
                    break;
                case DATA_WHITEBOARD:
                    showDataContent(DataContent.WHITE_BOARD);
                    break;
                default:
                    // Any other data type keeps the current content, or opens the whiteboard when
                    // nothing has been shown yet.
                    showDataContent(dataContent == DataContent.NONE ? DataContent.WHITE_BOARD : dataContent);
                    break;
            }
        } else {
            showVideoLayout();
        }
    }

    /** The local user picked a share: the data layout shows it (and the room is told). */
    private void selectDataContent(DataContent content) {
        // Stored before the broadcast, so when the room's layout update arrives, update() can keep
        // the choice. For example, SEND_SCREEN survives a DATA_APP_SHARE update only because it is
        // already stored.
        dataContent = content;
        if (MeetingModel.getInstance().isInVideoLayout()) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
        } else {
            showDataContent(content);
        }
    }

    private void showDataContent(DataContent content) {
        // A hidden data container means the videos were showing; that decides below whether the
        // big video must join the strip.
        boolean wasVideoLayout = dataContainer.getVisibility() != View.VISIBLE;
        dataContent = content;
        dataContainer.setVisibility(View.VISIBLE);
        switchContainer.setVisibility(View.VISIBLE);
        bigVideoContainer.setVisibility(View.GONE);
        // The own preview would cover the data.
        localVideoContainer.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The board switcher shows with any kind of data content.
        transaction.show(switchWhiteBoardFragment);
        showOrHide(transaction, whiteBoardFragment, content == DataContent.WHITE_BOARD);
        showOrHide(transaction, voteFragment, content == DataContent.VOTE);
        // The AllowingStateLoss commit avoids the exception that a plain commit throws after
        // onSaveInstanceState, for example while the screen is being sent and this task sits
        // behind the desktop.
        transaction.commitNowAllowingStateLoss();
        whiteBoardContainer.setVisibility(content == DataContent.WHITE_BOARD ? View.VISIBLE : View.GONE);
        voteContainer.setVisibility(content == DataContent.VOTE ? View.VISIBLE : View.GONE);
        // After these lines, exactly one of the four data parts is visible.
        showShareScreen(content == DataContent.SHARE_SCREEN);
        sendScreenTextView.setVisibility(content == DataContent.SEND_SCREEN ? View.VISIBLE : View.GONE);

        if (wasVideoLayout) {
            // The big video joins the head of the strip.
            VideoScreenView bigVideo = videoController.getBigVideoScreenView();
            // A full-screen big video stays in its own container instead of joining the strip.
            if (bigVideo != null && bigVideo != fullScreenView) {
                scrollVideoLayout.addVideoAtFirstPosition(bigVideo);
            }
            scrollVideoLayout.resetLayoutStateOnLayoutChange();
            scrollVideoLayout.setToolAndButtonStatusInDataLayout();
        }
    }

    private void showVideoLayout() {
        // Already in the video layout, so there is nothing to undo.
        if (dataContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        dataContent = DataContent.NONE;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(switchWhiteBoardFragment);
        transaction.hide(whiteBoardFragment);
        transaction.hide(voteFragment);
        // The annotation panel closes along with the data area.
        transaction.hide(markFragment);
        transaction.commitNowAllowingStateLoss();
        showShareScreen(false);
        sendScreenTextView.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
        switchContainer.setVisibility(View.GONE);
        bigVideoContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);

        // Once the containers are switched back, the controller and the strip lay the videos out
        // again for the video layout.
        videoController.adjustVideoLayoutFourScreens();
        scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();
        scrollVideoLayout.setToolAndButtonStatusInVideoLayout();
    }

    private void showOrHide(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
    }

    /** The received screen is drawn by a SurfaceView made when it is first needed. */
    private void showShareScreen(boolean show) {
        if (show) {
            // Created on first use and attached once; later calls only show the container.
            if (shareScreenView == null) {
                shareScreenView = new ShareScreenView(this);
                // The view's event callback posts 217 on the bus.
                shareScreenView.setEventCallBack(() -> EventBus.getDefault().post(new BaseDto(217)));
                addToContainer(shareScreenContainer, shareScreenView);
            }
            shareScreenContainer.setVisibility(View.VISIBLE);
        } else if (shareScreenView != null) {
            // Hiding releases the view and drops it, so the next show builds a fresh one.
            shareScreenView.release();
            UiHelper.removeViewFromParent(shareScreenView);
            shareScreenView = null;
            shareScreenContainer.setVisibility(View.GONE);
        } else {
            shareScreenContainer.setVisibility(View.GONE);
        }
    }

    /** After the last share of the shown kind is gone, the videos come back. */
    private void backToVideoLayoutIfEmpty(DataContent content, boolean empty) {
        // Acts only when the emptied kind is the one showing. For example, closing annotation
        // while a vote shows keeps the data layout.
        if (dataContent == content && empty) {
            // Asks the room for the normal layout; the screen follows when update() receives the
            // change.
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Panels
    ///////////////////////////////////////////////////////////////////////////

    private void showPanel(Fragment fragment, boolean show) {
        // Returns when the panel is already in the wanted state, such as when showing a panel that
        // is already visible, so nothing is committed.
        if (fragment.isHidden() != show) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showOrHide(transaction, fragment, show);
        transaction.commitNowAllowingStateLoss();
    }

    private void hideMoreFragment() {
        // Closing More also posts 215, as closing phone meeting (227) does.
        showPanel(moreFragment, false);
        EventBus.getDefault().post(new BaseDto(215));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingEvent(BaseDto event) {
        // Each case changes a panel, switches the data content, or launches a system screen whose
        // result comes back in onActivityResult.
        switch (event.getType()) {
            case 213:
                leaveMeeting();
                break;
            case 219:
                new ExitPopWindow(this).show();
                break;
            case 206:
                showPanel(moreFragment, true);
                break;
            case 226:
                showPanel(phoneMeetingFragment, true);
                // Opening phone meeting also posts 207.
                EventBus.getDefault().post(new BaseDto(207));
                break;
            case 227:
                showPanel(phoneMeetingFragment, false);
                EventBus.getDefault().post(new BaseDto(215));
                break;
            case 205:
                showPanel(markFragment, true);
                break;
            case 216:
                showPanel(markFragment, false);
                // Closing annotation returns to the videos if the whiteboard is showing and no
                // board is left.
                backToVideoLayoutIfEmpty(DataContent.WHITE_BOARD, WhiteBoardManager.isEmpty());
                break;
            case 210:
                selectDataContent(DataContent.WHITE_BOARD);
                break;
            case 211:
                selectDataContent(DataContent.SHARE_SCREEN);
                break;
            case 228:
                selectDataContent(DataContent.VOTE);
                break;
            case 230:
                backToVideoLayoutIfEmpty(DataContent.VOTE,
                        ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_VOTE).isEmpty());
                break;
            case 221:
                // Marks the local user's share as the shown one before switching to SEND_SCREEN.
                ShareBeanManager.setShowById(UserModel.getInstance().getLocalUser().getUserID());
                selectDataContent(DataContent.SEND_SCREEN);
                break;
            case 111:
                // Sending stops first. The forced true then returns the room to the video layout
                // only when SEND_SCREEN is what shows.
                VncSendModel.getInstance().stop();
                backToVideoLayoutIfEmpty(DataContent.SEND_SCREEN, true);
                break;
            case 109:
                // The user's capture consent comes back to onActivityResult under REQUEST_VNC.
                startActivityForResult(((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                        .createScreenCaptureIntent(), REQUEST_VNC);
                break;
            case 203:
                // Any openable file type can be picked as a document.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_DOC);
                break;
            case 204:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_ALBUM);
                break;
            case 212:
                // No output URI is given, so the camera returns a bitmap in the "data" extra,
                // which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case 113:
                // Rotation is allowed again in the settings.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 222:
                ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                break;
            default:
                break;
        }
    }

    /**
     * A picture from the album or the camera is opened as a whiteboard (event 103); a document
     * goes to UploadFileModel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no intent, ends here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_VNC) {
            // While the screen is shared the meeting steps aside for the desktop.
            if (VncSendModel.getInstance().start(this, resultCode, data)) {
                // Runs only after a successful start: SEND_SCREEN shows, ScreenDeskUtil.isBackDesk
                // is set, and the task moves behind the desktop.
                selectDataContent(DataContent.SEND_SCREEN);
                ScreenDeskUtil.isBackDesk = true;
                moveTaskToBack(true);
            }
            return;
        }
        String path = null;
        // A document's path is resolved with the same MediaStore query as an album picture; when
        // that yields no path, nothing is uploaded.
        if (requestCode == REQUEST_DOC && data.getData() != null) {
            // A document is uploaded and converted into a board's pages; a picture opens at once.
            path = queryImagePath(data.getData());
            if (path != null) {
                UploadFileModel.getInstance().start(new File(path));
            }
            // Documents never reach the picture-size step below.
            return;
        }
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            path = queryImagePath(data.getData());
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            path = saveCameraPicture((Bitmap) data.getExtras().get("data"));
        }
        // For example, a camera result without a bitmap, or an album URI with no DATA row, ends
        // here.
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height without decoding pixels; if the
        // decode fails, both are set to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Posted as event 103 for whichever subscriber opens local pictures.
        EventBus.getDefault().post(new LocalFileDto(103, path, options.outWidth, options.outHeight));
    }

    private String queryImagePath(Uri uri) {
        // A file: URI already carries the path; other URIs are resolved through MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor, and a null cursor or an empty result gives null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    private String saveCameraPicture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A millisecond timestamp in the cache directory gives each shot its own file name.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90; the returned path is read back for its size in
            // onActivityResult.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "save camera picture failed", e);
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Touch, back key, rotation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * A touch-down between the two bars while they show only hides them; the rest of that
     * gesture goes nowhere.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch locks the orientation again while rotation is off in the settings; event 113
        // sets it back to SENSOR.
        if (!SettingLayout.screenRotateIsOpen
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, at ACTION_DOWN: only when no panel is open and
            // ToolbarController says this touch should hide the bars.
            swallowGesture = toolbarController != null && panelsHidden()
                    && toolbarController.shouldHideTopAndBottomToolbar(ev);
            if (swallowGesture) {
                // Posts 218 and consumes the down event, so no child view sees it.
                EventBus.getDefault().post(new BaseDto(218));
                return true;
            }
        }
        // The rest of the same gesture is consumed too. UP or CANCEL clears the flag, and that
        // last event is consumed as well.
        if (swallowGesture) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean panelsHidden() {
        // The bars are hidden this way only when More, phone meeting and annotation are all
        // hidden.
        return moreFragment.isHidden() && phoneMeetingFragment.isHidden() && markFragment.isHidden();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: phone meeting's own handling, then More, then
        // annotation through 216, and only then the exit dialog.
        if (phoneMeetingFragment.onBackPressed()) {
            return;
        }
        if (!moreFragment.isHidden()) {
            hideMoreFragment();
            return;
        }
        if (!markFragment.isHidden()) {
            // Posting 216 rather than hiding directly lets onMeetingEvent also check whether to
            // leave the data layout.
            EventBus.getDefault().post(new BaseDto(216));
            return;
        }
        new ExitPopWindow(this).show();
    }

    /**
     * The manifest keeps this activity through rotations; the parts rebuild themselves.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation keeps this instance, so the bars and the strip are laid out again here for the
        // new orientation.
        toolbarController.updateViewsWithOrientation(newConfig.orientation);
        scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Strip sizes are also refreshed on return from the background, for example after screen
        // sending moved the task back.
        scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Leaving
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRoomClosed(int reason) {
        Logger.info(TAG, "room closed, reason = " + reason);
        ToastUtils.shortToast(R.string.meetui_room_closed);
        leaveMeeting();
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "session closed");
        ToastUtils.shortToast(R.string.hst_network_fail);
        leaveMeeting();
    }

    /**
     * Leaves the room and goes back: to the screen below after a normal entry, to the app that
     * started the meeting after an entry from a link or another app.
     */
    private void leaveMeeting() {
        // Reached from event 213, onRoomClosed and onSessionClosed; only the first call does
        // anything.
        if (isLeaving) {
            return;
        }
        isLeaving = true;
        Logger.info(TAG, "leave meeting");
        // Screen sending stops before the parts are released and the room is left.
        VncSendModel.getInstance().stop();
        releaseMeeting();
        MeetingModel.getInstance().leaveMeeting();
        GlobalData.setIsMeetingEnter(false);
        // Type 2 sends the task back so the starting app shows; finish runs in either case.
        if (roomLoginType == 2) {
            moveTaskToBack(true);
        }
        finish();
    }

    private void releaseMeeting() {
        // Listeners are removed first, so no event or model update reaches parts that are being
        // released; the share view and the videos are released last.
        EventBus.getDefault().unregister(this);
        MeetingModel.getInstance().deleteObserver(this);
        morePresenter.onStop();
        phoneMeetingPresenter.onStop();
        whiteBoardPresenter.onStop();
        switchWhiteBoardPresenter.onStop();
        votePresenter.onStop();
        toolbarController.onDestroy();
        robotPenNotify.releaseObj();
        showShareScreen(false);
        videoController.removeAllVideos();
        videoController.releaseObj();
    }

    @Override
    protected void onDestroy() {
        // isLeaving is already true when leaveMeeting ran, and then the room was already released
        // and left.
        if (!isLeaving) {
            // Closed without leaving (e.g. by the system): the room is left all the same.
            isLeaving = true;
            releaseMeeting();
            MeetingModel.getInstance().leaveMeeting();
            GlobalData.setIsMeetingEnter(false);
        }
        super.onDestroy();
    }
}
