/*
 * Shows a scrollable strip of meeting video views, laid out in a row inside a horizontal scroll
 * view in portrait and in a column inside a vertical scroll view in landscape. On each orientation
 * change the one shared strip is moved between the two scroll views and the toolbar state is
 * copied across. The user can collapse the strip into a draggable ball, expand it again, or zoom
 * between a one-block size and the full-length strip, and each change is posted on the event bus.
 * After a fling, a polling runnable waits for the scroll to stop, snaps to a whole video block and
 * records the first visible index. That index, together with the shown, single, shade and receive
 * flags, decides how many videos from it are kept running.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * 滚动视频
 */
public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ScrollVideoLayout";
    //关闭滚动视频按钮(横向)
    @BindView(R.id.iv_video_hide)
    ImageView horizontalCloseImageView;
    //缩小放大滚动视频按钮(横向)
    @BindView(R.id.iv_video_zoom)
    ImageView horizontalZoomImageView;
    @BindView(R.id.vertical_video_hide)
    ImageView verticalCloseImageView;
    @BindView(R.id.vertical_video_zoom)
    ImageView verticalZoomImageView;
    //展开滚动视频按钮
    @BindView(R.id.iv_video_ball)
    ImageView ballImageView;
    @BindView(R.id.horizontal_scroll_video_layout)
    RelativeLayout horizontalScrollVideoLayout;
    @BindView(R.id.horizontal_scrollview)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.vertical_scroll_video_layout)
    RelativeLayout verticalScrollVideoLayout;
    @BindView(R.id.vertical_scrollview)
    ScrollView verticalScrollview;

    //滚动视频显隐标志
    private boolean isScrollViewShown = true;
    //是否单画面滚动视频
    private boolean isScrollViewSingle = false;
    /**
     * Kept from the constructor for inflating the strip and for reading resources and display
     * metrics in the listeners below.
     */
    private Context context;

    //滚动视频按钮上下布局（竖屏）
    @BindView(R.id.rlayout_ScrollView_video_top)
    RelativeLayout horizontalScrollToolBar;
    @BindView(R.id.vertical_tool_layout)
    RelativeLayout verticalScrollToolBar;

    /**
     * Posts a check to the handler's queue: if the real orientation by then differs from
     * isPortrait, it builds a Configuration with only the orientation set and passes it to
     * onConfigurationChanged, so the strip is moved as if the system had reported the change; when
     * they match nothing happens.
     */
    private void adjustScreenOrientation() {
        handler.postDelayed(() -> {
            boolean isPortraitFixed = ScreenUtils.isPortrait(getContext());
            if (isPortraitFixed == isPortrait) {
                return;
            }
            isPortrait = isPortraitFixed;
            Configuration fixedConfiguration = new Configuration();
            fixedConfiguration.orientation = isPortrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            onConfigurationChanged(fixedConfiguration);
        }, 0);
    }

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated and bound before any bound view is touched, the strip is built before
     * it is added to the current scroll view, and the toolbar and ball both start hidden. Java
     * runs field initializers right after super, so the handler, touchBallListener and
     * scrollViewOnTouchListener used below are already set.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_scroll_video, this, true);
        ButterKnife.bind(this);

        isPortrait = ScreenUtils.isPortrait(getContext());
        Logger.debug(TAG, "isPortrait = " + isPortrait);

        initVideoLinerLayoutByOrientation();
        initScrollViewByOrientation();
        setToolBarAndButtonVisible(false, false);
        initListeners();

        // Overwrites the field's default of true with the current receive rule; switchScrollVideos
        // callers and the scroll touch listener both read it.
        isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        adjustScreenOrientation();
    }

    public boolean isScrollViewShown() {
        return isScrollViewShown;
    }

    /**
     * Every bound button shares onClick; the ball also gets a drag listener, whose return value
     * decides whether a touch still reaches onClick.
     */
    private void initListeners() {
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);
        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);
        ballImageView.setOnClickListener(this);
        ballImageView.setOnTouchListener(touchBallListener);

        // While shaded this stops every video (count 0). Otherwise, when videos are received and
        // no gesture or snap is in progress, it takes the strip's own first visible index, then
        // stops all videos if the strip is hidden or keeps the visible range running if shown.
        // Skipping during isScrolling leaves the index to scrollRunnable, which snaps first.
        videoLinerLayout.setOnLayoutChangedListener(() -> {
            // 隐藏标志更新
            if (isShade) {
                switchScrollVideos(true);
                return;
            }
            if (isReceiveVideoEnable && !isScrolling) {
                firstVisibleVideoPos = videoLinerLayout.getFirstVisibleVideoPos();
                switchScrollVideos(!isScrollViewShown);
            }
        });
    }

    /**
     * Landscape stacks the videos vertically for the side scroll view; portrait lays them in a row
     * for the horizontal one, with padding from the shared VideoHelper spacing values.
     */
    private void initVideoLinerLayoutByOrientation() {
        videoLinerLayout = new ScrollVideoLinerLayout(context);
        videoLinerLayout.setOrientation(!isPortrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        videoLinerLayout.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);

        setVideoLinerLayoutParams(isPortrait);
    }

    /**
     * Adds the strip to the scroll view chosen by isPortrait; only that view gets the touch
     * listener that drives snapping.
     */
    private void initScrollViewByOrientation() {
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(View.VISIBLE);
        scrollView.addView(videoLinerLayout);

        scrollView.setOnTouchListener(scrollViewOnTouchListener);
    }

    /**
     * FrameLayout params fit because ScrollView and HorizontalScrollView both extend FrameLayout;
     * portrait uses MATCH_PARENT width and WRAP_CONTENT height, landscape the reverse.
     */
    private void setVideoLinerLayoutParams(boolean isOrientationPortrait) {
        FrameLayout.LayoutParams params;
        if (isOrientationPortrait) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        videoLinerLayout.setLayoutParams(params);
    }

    /**
     * Lets the user drag the collapsed ball: each move shifts it by the raw-pointer delta and lays
     * it out directly, clamped to the display size, and release saves the spot in margins. A
     * release more than 200 ms after the down returns true, so the view does not turn it into a
     * click, and the pressed state is cleared by hand because the view's own handling is skipped.
     * A shorter touch falls through to false, so the view's click handling runs and onClick
     * expands the strip.
     */
    View.OnTouchListener touchBallListener = new View.OnTouchListener() {

        private static final String TAG = "touchBallListener";
        private int posX;
        private int posY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, "ACTION_DOWN");
                    downTime = System.currentTimeMillis();
                    // Raw coordinates are screen-relative, so the delta stays correct while the
                    // ball moves under the finger.
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, "ACTION_MOVE");
                    int movedX = (int) (event.getRawX() - posX);
                    int movedY = (int) (event.getRawY() - posY);

                    // Example: a ball at left 100, right 160 dragged by -130 gives minX -30, so
                    // the first clamp places it at 0..60, keeping its 60-pixel width.
                    int minX = ballImageView.getLeft() + movedX;
                    int maxX = ballImageView.getRight() + movedX;
                    int minY = ballImageView.getTop() + movedY;
                    int maxY = ballImageView.getBottom() + movedY;

                    //如果上、左、下、右出了边界，就把图片显示在最边缘
                    if (minX < 0) {
                        minX = 0;
                        maxX = ballImageView.getWidth();
                    }
                    if (minY < 0) {
                        minY = 0;
                        maxY = ballImageView.getHeight();
                    }
                    if (maxX > dm.widthPixels) {
                        maxX = dm.widthPixels;
                        minX = maxX - ballImageView.getWidth();
                    }
                    if (maxY > dm.heightPixels) {
                        maxY = dm.heightPixels;
                        minY = maxY - ballImageView.getHeight();
                    }

                    ballImageView.layout(minX, minY, maxX, maxY);
                    ballImageView.invalidate();
                    // Resetting the anchor makes the next move's delta relative to this event, not
                    // to the down point.
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, "ACTION_UP");
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ballImageView.getLayoutParams();
                    // The ball is aligned to the parent's right and bottom, so its new place is
                    // kept in those margins; the next layout pass leaves it where it was dropped.
                    layoutParams.rightMargin = ((View) v.getParent()).getWidth() - ballImageView.getRight();
                    layoutParams.bottomMargin = ((View) v.getParent()).getHeight() - ballImageView.getBottom();
                    ballImageView.setLayoutParams(layoutParams);
                    // The time covers the whole touch, so a slow tap without movement is also
                    // treated as a drag and does not expand the strip.
                    if ((System.currentTimeMillis() - downTime) > 200) {
                        ballImageView.setPressed(false);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;

        }
    };

    /**
     * Reads the orientation from the resources' configuration, not from the one passed to
     * onConfigurationChanged. While the ball is visible the strip is collapsed, so neither scroll
     * view is changed.
     */
    private void controlScrollViewHideOrShow() {
        // 悬浮球显示时不处理
        if (ballImageView.getVisibility() == View.VISIBLE) {
            return;
        }

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            verticalScrollview.setVisibility(View.GONE);
        } else {
            verticalScrollview.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Last orientation handled; it starts at 0, which is neither ORIENTATION_PORTRAIT nor
     * ORIENTATION_LANDSCAPE, so the first real orientation passes the check below.
     */
    public int newConfigTag = 0;

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        // Ignores a repeat of the same orientation, so the system callback and the synthetic one
        // from adjustScreenOrientation move the strip only once.
        if (newConfigTag == newConfiguration.orientation) {
            return;
        }
        newConfigTag = newConfiguration.orientation;
        Logger.debug(TAG, "newConfig.orientation = " + newConfiguration.orientation);

        // In an audio meeting everything is hidden and the strip stays where it is; newConfigTag
        // is already updated, so a repeat of this orientation does not retry the move.
        if (MeetingModel.getInstance().isAudioMeeting()) {
            setAllStuffInvisible();
            return;
        }

        // 滚动视频显示隐藏同步
        controlScrollViewHideOrShow();

        switch (newConfiguration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                onOrientationPortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                onOrientationLandscape();
                break;
            default:
                break;
        }

    }

    /**
     * The orientation helpers set this before moving the strip, so getScrollView and the toolbar
     * choices that follow pick the new orientation's views.
     */
    private boolean isPortrait = ScreenUtils.isPortrait(getContext());

    /**
     * 切换到横屏
     */
    private void onOrientationLandscape() {
        // Set first so mapViewStateWhenOrientationChanged and everything it calls pick the
        // vertical scroll view and vertical toolbar.
        isPortrait = false;

        // A view can have only one parent and addView throws while it still has one, so the strip
        // is detached from the horizontal scroll view first.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.VERTICAL);

        setVideoLinerLayoutParams(isPortrait);
        verticalScrollview.addView(videoLinerLayout);

        mapViewStateWhenOrientationChanged();
    }

    /**
     * 切换到竖屏
     */
    private void onOrientationPortrait() {
        isPortrait = true;

        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

        setVideoLinerLayoutParams(isPortrait);
        horizontalScrollView.addView(videoLinerLayout);

        mapViewStateWhenOrientationChanged();
    }

    /**
     * 切换状态时，View状态/母版参数匹配
     */
    private void mapViewStateWhenOrientationChanged() {
        // Carries the visibility of the previously active toolbar and buttons onto the new
        // orientation's ones, moves the snapping listener to the new scroll view and hides the old
        // toolbar, then reapplies the size for the current zoom mode. When not shaded it resets
        // child sizes and scrolls back to the recorded index after 300 ms; when shaded that work
        // waits for onLayout after shading ends.
        MeetingModel.getInstance().getLayoutType();

        if (isPortrait) {
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar.getVisibility());
            horizontalCloseImageView.setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView.setVisibility(verticalZoomImageView.getVisibility());

            // Only the active scroll view should poll and snap, so the listener is removed from
            // the other one.
            horizontalScrollView.setOnTouchListener(scrollViewOnTouchListener);
            verticalScrollview.setOnTouchListener(null);

            verticalScrollToolBar.setVisibility(View.GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar.getVisibility());
            verticalCloseImageView.setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView.setVisibility(horizontalZoomImageView.getVisibility());

            verticalScrollview.setOnTouchListener(scrollViewOnTouchListener);
            horizontalScrollView.setOnTouchListener(null);

            horizontalScrollToolBar.setVisibility(View.GONE);
        }

        //切换屏幕参数
        zoomScrollView(isScrollViewSingle);

        if (!isShade) {
            videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
            scrollVideoWithDelay(firstVisibleVideoPos, 300L);
        } else {
            isNeedResetVideoParams = true;
        }
    }

    private VideoController videoController;

    /**
     * The strip exists from the constructor on, so the controller's initial views are added here.
     * videoController is null until this runs, so adjustScreenViews, setVideoParamsWithHiddenState
     * and the add and update methods need it set first.
     */
    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
        if (videoLinerLayout != null) {
            videoLinerLayout.addInitVideoViews(this.videoController.getScrollVideoScreenViews());
        }
        getScrollView().setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 横竖屏/缩小按钮/隐藏按钮
            case R.id.iv_video_ball:
                expandedScrollVideoLayoutAndNotify();
                break;
            case R.id.iv_video_hide:
            case R.id.vertical_video_hide:
                shrinkScrollVideoLayoutAndNotify();
                break;
            case R.id.iv_video_zoom:
            case R.id.vertical_video_zoom:
                onZoomButtonClickAndNotify();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between one-block and full size, asks the controller for the matching one- or
     * three-screen arrangement and posts state 1 or 2. It then stops every video when receiving is
     * off, and otherwise keeps the range from firstVisibleVideoPos running.
     */
    private void onZoomButtonClickAndNotify() {
        zoomScrollView(!isScrollViewSingle);
        adjustScreenViews();
        // 视频显示隐藏改变
        postScrollVideoStateChangedEvent(false);
        // 设置滚动视频停止状态，这里是没点击之前的那个状态
        switchScrollVideos(!isReceiveVideoEnable);
    }

    /**
     * Posts event 107 with state 0 for hidden, 1 for shown at full size and 2 for shown in single
     * mode.
     */
    private void postScrollVideoStateChangedEvent(boolean isHide) {
        if (isHide) {
            EventBus.getDefault().post(new VideoScrollViewEvent(107, 0));
        } else {
            int state = isScrollViewSingle ? 2 : 1;
            EventBus.getDefault().post(new VideoScrollViewEvent(107, state));
        }
    }

    /**
     * 隐藏滚动视频
     */
    private void shrinkScrollVideoLayoutAndNotify() {
        isScrollViewShown = false;

        // INVISIBLE keeps the scroll view's space in the layout while the ball is shown in its
        // place.
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(INVISIBLE);

        setToolBarAndButtonVisible(false, true);
        if (isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
        postScrollVideoStateChangedEvent(true);
    }

    /**
     * Shows the scroll view and toolbar, hides the ball and reapplies the zoom size. If the
     * strip's own first visible index has drifted from the recorded one, it scrolls back to the
     * recorded index before resuming the range from it.
     */
    private void expandedScrollVideoLayoutAndNotify() {
        isScrollViewShown = true;

        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(VISIBLE);

        setToolBarAndButtonVisible(true, false);
        setScrollLayoutParams(isScrollViewSingle);
        if (isReceiveVideoEnable) {
            if (firstVisibleVideoPos != videoLinerLayout.getFirstVisibleVideoPos()) {
                scrollVideo(firstVisibleVideoPos);
            }
            switchScrollVideos(false);
        }

        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 视频/数据两画面切换时，恢复
     */
    public void resetLayoutStateOnLayoutChange() {
        // Applies the controller arrangement first, then restores the visibility that
        // isScrollViewShown remembers and reapplies the size; videos are resumed only when shown
        // and receiving, otherwise their pause state is left as it was.
        adjustScreenViews();
        ViewGroup scrollView = getScrollView();

        if (isScrollViewShown) {
            scrollView.setVisibility(View.VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(View.INVISIBLE);
            setToolBarAndButtonVisible(false, true);
        }

        setScrollLayoutParams(isScrollViewSingle);
        // 暂停可见范围以外的滚动视频
        if (isScrollViewShown && isReceiveVideoEnable) {
            switchScrollVideos(false);
        }
    }

    /**
     * Same steps as resetLayoutStateOnLayoutChange without the controller arrangement, and a
     * hidden strip becomes GONE here rather than INVISIBLE.
     */
    public void resetLayoutStateOnShare() {
        ViewGroup scrollView = getScrollView();
        if (isScrollViewShown) {
            scrollView.setVisibility(View.VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(View.GONE);
            setToolBarAndButtonVisible(false, true);
        }
        // 切换屏幕参数
        setScrollLayoutParams(isScrollViewSingle);

        // 暂停可见范围以外的滚动视频
        if (isScrollViewShown && isReceiveVideoEnable) {
            switchScrollVideos(false);
        }
    }

    /**
     * 通知回调
     */
    public void postHideVideoScrollViewState(boolean hideState) {
        postScrollVideoStateChangedEvent(hideState);
    }

    /**
     * 遮挡时设置隐藏标志位
     */
    private boolean isShade = false;
    /**
     * Set when shading ends, or when the orientation changes while shaded; the next onLayout that
     * finds it set with shading off clears it and restores child sizes and scroll position.
     */
    private boolean isNeedResetVideoParams = false;

    /**
     * The controller gets the flag on every call, even an unchanged one. On a change to shaded,
     * single mode first updates the first visible video's surface; children are then reset without
     * the full path, and ending the shade defers that path to the next onLayout.
     */
    public void setVideoParamsWithHiddenState(boolean shadeState) {
        videoController.setVideoHideFlagExcludeFullVideo(shadeState);
        if (isShade == shadeState) {
            return;
        }
        isShade = shadeState;

        if (isShade) {
            updateVideoViewParamWithPos(true);
        }
        videoLinerLayout.resetChildLayoutParamsOrIgnore(false, isPortrait);
        if (!isShade) {
            isNeedResetVideoParams = true;
        }
    }

    /**
     * The one- or three-screen choice matches the counts 1 and 3 used by switchScrollVideos.
     */
    public void adjustScreenViews() {
        if (isScrollViewSingle) {
            videoController.adjustCultivateLayoutOneScreens();
        } else {
            videoController.adjustCultivateLayoutThreeScreens();
        }
    }

    /**
     * Forces full-size mode and shows the strip with both toolbar and ball hidden, then sets pause
     * state from the shade and receive flags and posts state 1.
     */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        isScrollViewShown = true;
        final boolean isSingle = false;
        isScrollViewSingle = isSingle;

        //显示滚动视频布局
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(VISIBLE);

        setToolBarAndButtonVisible(false, false);
        setScrollLayoutParams(isSingle);

        //设置滚动视频暂停状态
        updateScrollVideosPauseState();

        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 调整滚动视频大小
     */
    private void zoomScrollView(boolean isSingle) {
        // Stores the mode before applying it, so later rotations and expansions reapply the same
        // size.
        isScrollViewSingle = isSingle;
        setScrollLayoutParams(isSingle);
    }

    private void setScrollLayoutParams(boolean isSingle) {
        setToolBarLayoutParams(isSingle);
        setScrollViewParams(isSingle);
    }

    /**
     * In portrait the toolbar width becomes one small block's width (index 0) or the full width;
     * in landscape its height becomes one block's height (index 1) or the full height. The zoom
     * icon switches to match.
     */
    private void setToolBarLayoutParams(boolean isSingle) {
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isSingle);
        } else {
            setVerticalToolBarLayoutParams(isSingle);
        }
    }

    private void setHorizontalToolbarLayoutParams(boolean isSingle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalScrollToolBar.getLayoutParams();
        if (isSingle) {
            layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[0];
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        horizontalScrollToolBar.setLayoutParams(layoutParams);
        int resId = isSingle ? R.drawable.scoller_video_zoom_full_state : R.drawable.scoller_video_zoom_small_state;
        horizontalZoomImageView.setImageResource(resId);
    }

    private void setVerticalToolBarLayoutParams(boolean isSingle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalScrollToolBar.getLayoutParams();
        if (isSingle) {
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[1];
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        verticalScrollToolBar.setLayoutParams(layoutParams);
        int resId = isSingle ? R.drawable.land_share_video_open_select : R.drawable.land_share_video_fold_select;
        verticalZoomImageView.setImageResource(resId);
    }

    /**
     * 设置滚动视图布局参数
     */
    public void setScrollViewParams(boolean isSingle) {
        // Single mode sizes the scroll view to one block from VideoHelper for the current
        // orientation; otherwise it spans the full length in its scrolling direction and wraps the
        // other. The cast throws ClassCastException unless the scroll view holds RelativeLayout
        // params.
        ViewGroup scrollView = getScrollView();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        if (isSingle) {
            int[] videos = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
            layoutParams.width = videos[0];
            layoutParams.height = videos[1];
        } else {
            layoutParams.width = isPortrait ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            layoutParams.height = !isPortrait ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * Passes the shade flag to the controller before adding; when shaded or not receiving, all
     * videos, the new one included, get a count of 0, and otherwise pause state is left to the
     * next switch.
     */
    public void addVideoAtLastPosition(VideoScreenView videoView) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addVideoAtLast(videoView);

        if (isShade || !isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
    }

    public void addVideoAtFirstPosition(VideoScreenView videoView) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addBigVideoAtFirst(videoView);

        if (isShade || !isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
    }

    /**
     * Only reorders the strip to match the list; pause state is not touched here.
     */
    public void updateVideoScreens(List<VideoScreenView> videoScreenViews) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.updateVideoPosition(videoScreenViews);

    }

    /**
     * Count 0 when shaded or not receiving, otherwise the range for the current mode.
     */
    public void updateScrollVideosPauseState() {
        // 视频隐藏或不接收视频数据
        switchScrollVideos(isShade || !isReceiveVideoEnable);
    }

    /**
     * Waits 300 ms, then resets child sizes; isShade is read when the runnable runs, not when it
     * is posted.
     */
    public void updateScrollVideosLayoutParamsOnRestart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ScrollVideoLayout.this.isShade) {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                }
            }
        }, 300);
    }

    /**
     * 根据请求状态处理
     */
    public void updateVideoViewWithReceiveState(boolean needReceiveVideos, List<VideoScreenView> videoScreenViews) {
        // Any change of receive state restarts from index 0. Enabling while hidden or shaded
        // leaves the videos as they are until the next show or unshade; disabling stops them all
        // at once.
        isReceiveVideoEnable = needReceiveVideos;
        firstVisibleVideoPos = 0;

        if (needReceiveVideos) {
            if (isScrollViewShown) {
                if (!isShade) {
                    scrollVideo(firstVisibleVideoPos);
                    switchScrollVideos(false);
                }
            }
        } else {
            switchScrollVideos(true);
        }
    }

    public void setToolAndButtonStatusInDataLayout() {
        if (isScrollViewShown) {
            setToolBarAndButtonVisible(true, false);
        } else {
            setToolBarAndButtonVisible(false, true);
        }
    }

    public void setToolAndButtonStatusInVideoLayout() {
        setToolBarAndButtonVisible(false, false);
    }

    /**
     * The toolbar is chosen by isPortrait at call time, so the other orientation's toolbar is left
     * untouched until mapViewStateWhenOrientationChanged copies the state across.
     */
    private void setToolBarAndButtonVisible(boolean isShowTool, boolean isShowBall) {
        int toolVisibility = isShowTool ? VISIBLE : GONE;
        int ballVisibility = isShowBall ? VISIBLE : GONE;

        ViewGroup toolBar = isPortrait ? horizontalScrollToolBar : verticalScrollToolBar;
        toolBar.setVisibility(toolVisibility);
        ballImageView.setVisibility(ballVisibility);

        Logger.debug(TAG, "toolBarVisible :" + isShowTool
                + "; ballVisibility : " + isShowBall);
    }

    /**
     * A VISIBLE request is honoured only while the strip has not been collapsed; any other value,
     * GONE included, becomes INVISIBLE.
     */
    public void setScrollViewVisibility(int visibility) {
        if (isScrollViewShown && visibility == VISIBLE) {
            setScrollerVisibility(VISIBLE);
        } else {
            setScrollerVisibility(INVISIBLE);
        }
    }

    public void setAllStuffInvisible() {
        setToolBarAndButtonVisible(false, false);
        setScrollerVisibility(INVISIBLE);
    }

    /**
     * 控制滚动视频布局显示和隐藏
     */
    private void setScrollerVisibility(int visibility) {
        // VISIBLE is only set when the view is not already visible; any other value is always
        // applied.
        ViewGroup scrollView = getScrollView();
        if (visibility == VISIBLE) {
            if (scrollView.getVisibility() != VISIBLE) {
                scrollView.setVisibility(VISIBLE);
            }
        } else {
            scrollView.setVisibility(visibility);
        }
    }

    private ViewGroup getScrollView() {
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    /**
     * Only in single mode is the first visible video's surface updated.
     */
    private void updateVideoViewParamWithPos(boolean isAlwaysLandscape) {
        if (isScrollViewSingle) {
            videoLinerLayout.setSurfaceViewParamByPos(firstVisibleVideoPos, isAlwaysLandscape);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 滚动视频控制处理
    ///////////////////////////////////////////////////////////////////////////
    private boolean isScrolling = false;
    /**
     * Defaults to true and is replaced in the constructor from ReceiveDataRules; while false,
     * touches on the scroll view are swallowed and callers stop all videos.
     */
    private boolean isReceiveVideoEnable = true;

    /**
     * Each move cancels a pending poll and marks a gesture in progress; lift posts scrollRunnable
     * to wait for the fling to end. With receiving off it returns true, consuming the touch so the
     * scroll view does not scroll; otherwise false lets it scroll. getAction is not masked, so a
     * second finger's pointer events and ACTION_CANCEL reach default, clearing isScrolling without
     * starting a poll.
     */
    private class ScrollViewOnTouch implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isReceiveVideoEnable) {
                isScrolling = false;
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, " MotionEvent.ACTION_UP");
                    handler.post(scrollRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, " MotionEvent.ACTION_MOVE");
                    isScrolling = true;
                    handler.removeCallbacks(scrollRunnable);
                    break;
                default:
                    isScrolling = false;
                    break;
            }
            return false;
        }
    }

    private ScrollViewOnTouch scrollViewOnTouchListener = new ScrollViewOnTouch();

    /**
     * The length of a frame at 30 frames a second: on a display that fast or faster, a frame is
     * drawn between two polls, so a running fling never shows the same offset twice.
     */
    private static final int SCROLL_DELAY = 1000 / 30;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * view, and every runnable here runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Last polled offsets. They are not reset between gestures, so a lift at the same offset where
     * the previous scroll stopped counts as finished on the first poll.
     */
    private int horizontalCurrentX = -9999999;
    private int verticalCurrentY = -9999999;
    /**
     * Index of the first video in view, set after each snap and each scroll restore; the running
     * range in switchScrollVideos starts here.
     */
    private int firstVisibleVideoPos = 0;
    private ScrollVideoLinerLayout videoLinerLayout;

    /**
     * 在手指离开ScrollView之后调用，轮询直到滚动停止
     */
    private Runnable scrollRunnable = new Runnable() {
        // Polls every SCROLL_DELAY ms (33). If the offset matches the last poll, the scroll is
        // over, so it snaps, stores the index and schedules the pause update; removeCallbacks
        // drops any extra copy queued by a second lift.
        public void run() {
            if (isScrollFinished()) {
                Logger.debug(TAG, "stopped scroll");
                firstVisibleVideoPos = adjustScrollVideoIntegrity();

                // 停止滚动之后
                pauseVideoDelayWhenScroll();
                handler.removeCallbacks(this);
            } else {
                Logger.debug(TAG, "scroll...");
                setCurrentScrollPos();
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    /**
     * Finished means the active direction's offset equals the one stored by the previous poll; the
     * other orientation's value is not checked.
     */
    private boolean isScrollFinished() {
        return (isPortrait && horizontalScrollView.getScrollX() == horizontalCurrentX) ||
                (!isPortrait && verticalScrollview.getScrollY() == verticalCurrentY);
    }

    private void setCurrentScrollPos() {
        if (isPortrait) {
            horizontalCurrentX = horizontalScrollView.getScrollX();
        } else {
            verticalCurrentY = verticalScrollview.getScrollY();
        }
    }

    /**
     * Uses the first child's screen position as the strip's offset and its size as the block size,
     * so the rounding treats all blocks as that size. An empty strip or an unmeasured first child
     * returns 0 without snapping.
     */
    private int adjustScrollVideoIntegrity() {
        int[] location = new int[2];
        VideoScreenView childView = (VideoScreenView) videoLinerLayout.getChildAt(0);

        if (childView == null || childView.getWidth() == 0 || childView.getHeight() == 0) {
            return 0;
        }
        childView.getLocationOnScreen(location);
        // 完全展示
        if (isPortrait) {
            Logger.debug(TAG, "HorizontalScrollVideo X = " + location[0] + ", Y = " + location[1]);
            return onScrollViewScroll(location[0], childView.getWidth());
        } else {
            Logger.debug(TAG, "VerticalScrollVideo X = " + location[0] + ", Y = " + location[1]);
            return onScrollViewScroll(location[1], childView.getHeight());
        }
    }

    /**
     * Rounds to the nearest block and snaps there; in landscape the first argument is a y
     * position. With width 300, -450 gives index 1 with remainder -150, not over 150, so it
     * scrolls to 300; -500 leaves -200, so index 2 and a scroll to 600. At -600 the remainder is 0
     * and nothing scrolls, but a position of 0 is still snapped to 0.
     */
    private int onScrollViewScroll(int scrollX, int width) {
        int firstPos = Math.abs(scrollX / width);
        int tempWidth = scrollX % width;
        // 判断第一个是否显示完整
        if (Math.abs(tempWidth) > width / 2) {
            firstPos++;
        }
        boolean needAlign = tempWidth != 0 || scrollX == 0;
        // 按照边界对齐
        if (needAlign) {
            if (isPortrait) {
                horizontalScrollView.smoothScrollTo(width * firstPos, 0);
            } else {
                verticalScrollview.smoothScrollTo(0, width * firstPos);
            }
        }
        return firstPos;
    }

    /**
     * 滚动停止后，暂停可见范围以外的视频
     */
    private Runnable scrollPauseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            switchScrollVideos(false);
            isScrolling = false;
        }
    };

    /**
     * Removing first keeps a single update pending; isScrolling stays true until it runs, so the
     * layout listener does not replace the snapped index in the 300 ms before.
     */
    private void pauseVideoDelayWhenScroll() {
        handler.removeCallbacks(scrollPauseVideoRunnable);
        handler.postDelayed(scrollPauseVideoRunnable, 300);
    }

    /**
     * After the delay it scrolls to the index, records it, and stops all videos when hidden or not
     * receiving, or keeps the range running otherwise; the flags are read when it runs.
     */
    private void scrollVideoWithDelay(final int firstPos, long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVideo(firstPos);
                firstVisibleVideoPos = firstPos;
                switchScrollVideos(!isScrollViewShown || !isReceiveVideoEnable);
            }
        }, delayTime);
    }

    private void scrollVideo(int firstPos) {
        if (isPortrait) {
            horizontalScrollView.scrollTo(getScrollPosWithIndex(true, firstPos), 0);
        } else {
            verticalScrollview.scrollTo(0, getScrollPosWithIndex(false, firstPos));
        }
    }

    /**
     * One block's length times the index, with the block size from VideoHelper for the given
     * orientation; a 240-pixel block at index 2 gives 480. The parameter shadows the isPortrait
     * field.
     */
    private int getScrollPosWithIndex(boolean isPortrait, int firstIndex) {
        ViewGroup.LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true);
        int scrollPos = (isPortrait ? params.width : params.height) * firstIndex;
        Logger.debug(TAG, "scrollPos = " + scrollPos);

        return scrollPos;
    }

    /**
     * The flag is cleared before posting, so later layout passes do not queue more resets; the
     * reset runs after this pass and the scroll restore follows SCROLL_DELAY ms later.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.info("VideoScreenView", "onLayout called");

        if (!isShade && isNeedResetVideoParams) {
            isNeedResetVideoParams = false;
            Logger.info("VideoScreenView", "is resetChildLayoutNow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                    scrollVideoWithDelay(firstVisibleVideoPos, SCROLL_DELAY);
                }
            });
        }
    }

    /**
     * 停止/开启当前显示范围以外的视频
     */
    private void switchScrollVideos(boolean isStop) {
        // Count 0 stops all videos; otherwise 1 in single mode or 3 at full size, counted from
        // firstVisibleVideoPos, is passed to the strip as the range to keep running.
        int showVideoCount;
        if (isStop) {
            showVideoCount = 0;
        } else {
            showVideoCount = isScrollViewSingle ? 1 : 3;
        }
        // 暂停可见范围以外的视频
        videoLinerLayout.pauseVideoExcludeRange(firstVisibleVideoPos, showVideoCount);
    }

}
