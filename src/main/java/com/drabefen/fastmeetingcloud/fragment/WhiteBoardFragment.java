/*
 * Hosts a WhiteBoardView in the board area and mirrors into it the board, title and visibility
 * that the presenter sends. Each presenter-facing setter stores its value in a field first and
 * touches a view only if that view already exists; initValues and initListeners then replay the
 * stored board, title, visibility and presenter once onCreateView builds the views, so the
 * presenter may call in before or after creation. Two obstacle images, one per orientation,
 * reserve space beside or below the board and swap on rotation.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Whiteboard area of the meeting: the board on show with its title and page, a save button and a
 * "mark" button that opens the annotation screen (event 205). Paging and taps on the board go to
 * the presenter through the board view's ChangePageCallback.
 */
public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView, View.OnClickListener {

    /**
     * Null until setPresenter; the save button calls it without a check.
     */
    private IWhiteBoardContract.IWhiteBoardPresenter presenter;

    private RelativeLayout whiteBoardLayout;
    private FrameLayout whiteBoardContainer;
    private TextView titleTextView;
    private TextView saveTextView;
    private TextView markTextView;
    private ImageView obstacleLandscapeImageView;
    private ImageView obstaclePortraitImageView;

    private WhiteBoardView whiteBoardView;
    /**
     * The board on show, kept even while no view exists; save and mark do nothing while it is
     * null.
     */
    private WhiteBoard whiteBoard;
    /**
     * Created on the first showLoadingDialog and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * The presenter may report before the view exists; these keep what it said until then.
     */
    private String title = "";
    private int whiteBoardLayoutVisibility = View.VISIBLE;
    /**
     * Whether any obstacle is shown; orientation then picks which of the two.
     */
    private boolean obstacleNeedShow = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_white_board, null);
    }

    @Override
    protected void initViews(View view) {
        whiteBoardLayout = view.findViewById(R.id.rl_white_board_layout);
        whiteBoardContainer = view.findViewById(R.id.fl_white_board);
        titleTextView = view.findViewById(R.id.tv_white_board_title);
        saveTextView = view.findViewById(R.id.tv_save_white_board);
        markTextView = view.findViewById(R.id.tv_mark_white_board);
        obstacleLandscapeImageView = view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = view.findViewById(R.id.obstacle_portrait_image_view);

        // The obstacle reserves the room of the video strip: its width in landscape, its height in portrait.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        // The landscape obstacle asks with false and the portrait one with true; index 0 of the
        // result is used as a width and index 1 as a height.
        layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);
        layoutParams = obstaclePortraitImageView.getLayoutParams();
        layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams);
        // Applied once here, as onConfigurationChanged covers only later rotations.
        updateObstacle(ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initValues() {
        // The board view is built in code, so it exists only after onCreateView; each later setter
        // checks it for null.
        whiteBoardView = new WhiteBoardView(getActivity());
        whiteBoardContainer.addView(whiteBoardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Replays a board that changeWhiteBoard delivered before the view existed.
        if (whiteBoard != null) {
            whiteBoardView.setWhiteBoard(whiteBoard);
        }
        titleTextView.setText(title);
        whiteBoardLayout.setVisibility(whiteBoardLayoutVisibility);
    }

    @Override
    protected void initListeners() {
        saveTextView.setOnClickListener(this);
        markTextView.setOnClickListener(this);
        // If the presenter arrived first it is attached now; otherwise setPresenter attaches it
        // later.
        if (presenter != null) {
            whiteBoardView.setChangePageCallback(presenter);
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        this.presenter = presenter;
        if (whiteBoardView != null) {
            whiteBoardView.setChangePageCallback(presenter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_white_board:
                if (whiteBoard != null) {
                    // With no board on show the tap is ignored.
                    presenter.clickSaveWbBtn(whiteBoard);
                }
                break;
            case R.id.tv_mark_white_board:
                // The host shows the annotation screen over the board; "complete" there posts 216.
                if (whiteBoard != null) {
                    EventBus.getDefault().post(new BaseDto(205));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden board may have missed redraws, so it is redrawn when shown.
        if (!hidden) {
            refreshWhiteBoardView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped while the obstacle views have not been found.
        if (obstaclePortraitImageView != null) {
            updateObstacle(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {
        // A null title is stored as empty so the TextView never receives null.
        this.title = title == null ? "" : title;
        if (titleTextView != null) {
            titleTextView.setText(this.title);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean isShow) {
        obstacleNeedShow = isShow;
        if (obstaclePortraitImageView != null) {
            // No configuration is at hand here, so orientation is read from the context.
            updateObstacle(ScreenUtils.isPortrait(getContext()));
        }
    }

    private void updateObstacle(boolean portrait) {
        // Example: with obstacleNeedShow true in portrait only the portrait obstacle shows; with
        // it false both are hidden in either orientation.
        obstaclePortraitImageView.setVisibility(obstacleNeedShow && portrait ? View.VISIBLE : View.GONE);
        obstacleLandscapeImageView.setVisibility(obstacleNeedShow && !portrait ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshWhiteBoardView() {
        if (whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visibility) {
        whiteBoardLayoutVisibility = visibility;
        if (whiteBoardLayout != null) {
            whiteBoardLayout.setVisibility(visibility);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Without an activity there is no window to show the dialog in, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.hst_enterProgess7));
        }
        // Repeated calls while it is showing do not stack a second dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        // Stored first so initValues can apply it if the view is created later.
        this.whiteBoard = whiteBoard;
        if (whiteBoardView != null) {
            whiteBoardView.setWhiteBoard(whiteBoard);
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        // A showing loading dialog is closed along with the view so it does not stay up after the
        // board is gone.
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
