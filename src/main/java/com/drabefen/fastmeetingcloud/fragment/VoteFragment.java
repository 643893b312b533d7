/*
 * Shows one vote as a scrollable form and passes the user's choices back to a presenter set
 * through setPresenter. onCreateView runs initViews, initValues and initListeners in that order,
 * and the vote lists must exist before refreshVoteData builds a form. createVote builds the
 * question views on a core-pool thread and then posts them to the main thread to be attached.
 * Option views write their checked state straight into the shared VoteInfo, which the send button
 * hands to the presenter. Separately, two placeholder images are sized from the small video block
 * and shown by orientation, and taps on the background are forwarded to the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoteFragment extends BaseFragment implements IVoteContract.IVoteView
        , View.OnClickListener
        , View.OnTouchListener {
    private static final String TAG = "VoteFragment";
    @BindView(R.id.tv_title)
    TextView titleTextView;
    @BindView(R.id.btn_sent_result)
    Button sendResultButton;
    @BindView(R.id.btn_give_up)
    Button giveUpButton;
    @BindView(R.id.btn_over)
    Button overButton;
    @BindView(R.id.sv_vote)
    ScrollView voteScrollView;
    @BindView(R.id.rl_vote)
    RelativeLayout backgroundLayout;
    @BindView(R.id.ll_vote_info)
    LinearLayout voteInfoView;
    @BindView(R.id.obstacle_landscape_image_view)
    ImageView obstacleLandscapeImageView;
    @BindView(R.id.obstacle_portrait_image_view)
    ImageView obstaclePortraitImageView;

    /**
     * Set only through setPresenter and dereferenced without a null check by listeners, onTouch,
     * onClick and onHiddenChanged, so it must be set before any of them runs.
     */
    private IVoteContract.IVotePresent votePresent;

    /**
     * The vote being shown. Option listeners change its options' local selection in place, and the
     * send button and onHiddenChanged pass this same object to the presenter.
     */
    private VoteInfo voteInfo;
    /**
     * Holds only radio buttons; they are nested inside RadioGroups, so they are not in views and
     * need their own list to be disabled. Copy-on-write for the same reason as views.
     */
    private List<View> radioViews;
    /**
     * Top-level children of voteInfoView, in display order: for each item a title, then either one
     * RadioGroup or one CheckBox per option, then a divider. It is filled on a pool thread and
     * read on the main thread.
     */
    private CopyOnWriteArrayList<View> views;
    /**
     * Used as the top padding of titles, the left margin of radio groups and the left padding of
     * check boxes.
     */
    int margin;
    /**
     * Shared WRAP_CONTENT template. Title views use it as is; views that need margins copy it
     * first.
     */
    private LinearLayout.LayoutParams wrapParams;
    private Resources resources;

    /**
     * Kept even while the views are unbound, so that initViews and onConfigurationChanged apply
     * the latest choice.
     */
    boolean obstacleNeedShow = true;

    /**
     * Last known orientation, which setObstacleNeedShow reads to pick which placeholder image to
     * show.
     */
    int orientation;

    /**
     * Start of a possible tap. A value of -1 means no single-pointer press is being tracked.
     */
    int downX = -1;
    int downY = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view);
        initValues();
        initListeners();


        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_vote, null);
    }

    /**
     * When the fragment is hidden, the presenter is told first and then receives the current vote,
     * including any local selections not yet sent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        votePresent.onViewHidden(hidden);

        if (hidden) {
            if (voteInfo != null) {
                votePresent.updateVoteInfo(voteInfo);
            }
        }
    }

    /**
     * Dereferences the bound view fields, so they must already be set when this runs.
     */
    @Override
    protected void initViews(View view) {
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }

        // Both images are sized whatever the current orientation: the landscape one takes its
        // width from index 0 of the block, the portrait one its height from index 1.
        // onConfigurationChanged then only has to toggle visibility.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);

        layoutParams = obstaclePortraitImageView.getLayoutParams();
        layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams);

        // Everything stays hidden until the presenter calls showAllView or a vote arrives.
        hideAllView();
    }

    @Override
    protected void initValues() {
        resources = getResources();
        wrapParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Copy-on-write lists let the main thread iterate safely while createVoteQuestionView
        // fills them on a pool thread.
        views = new CopyOnWriteArrayList<>();
        radioViews = new CopyOnWriteArrayList<>();
    }

    @Override
    protected void initListeners() {
        backgroundLayout.setOnTouchListener(this);

        voteScrollView.setOnTouchListener(this);

        // Giving up notifies the presenter and then locks the form through showOverButtonView.
        giveUpButton.setOnClickListener(v -> {
            votePresent.giveUpVote();

            showOverButtonView();
        });
        // The presenter checks the selections held in voteInfo. If none are chosen it can call
        // showSelectTip.
        sendResultButton.setOnClickListener((v) -> votePresent.checkVote(voteInfo));
    }

    /**
     * Skips the update when the view is unbound. The title string depends on whether the vote
     * records names.
     */
    @Override
    public synchronized void refreshVoteData(VoteInfo voteInfo) {
        if (voteScrollView != null) {
            voteScrollView.setVisibility(View.VISIBLE);

            if (voteInfo.isRememNameVote()) {
                titleTextView.setText(String.format(getString(R.string.hst_remem_name), voteInfo.getVoteName()));
            } else {
                titleTextView.setText(String.format(getString(R.string.hst_no_remem_name), voteInfo.getVoteName()));
            }
            createVote(voteInfo);
        }
    }

    /**
     * Puts the remaining time into the send button's label. Nothing happens while the view is
     * unbound.
     */
    @Override
    public void refreshTime(String remainTime) {
        if (sendResultButton != null) {
            sendResultButton.setText(String.format(getString(R.string.hst_join_vote), remainTime));
        }
    }

    /**
     * The background is made invisible so a half-built form is never shown. postToMain makes it
     * visible again once every view is attached.
     */
    public void createVote(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        backgroundLayout.setVisibility(View.INVISIBLE);
        ThreadPoolManager.getInstance().executeOnCoreExecutor(() -> createVoteQuestionView());
    }

    /**
     * Both lists are cleared first, so each call rebuilds the form from scratch. For example, a
     * single-choice item with 3 options followed by a multi-choice item with 2 gives 7 entries in
     * views: title, RadioGroup, divider, title, box, box, divider. In that case radioViews holds 3
     * buttons.
     */
    private void createVoteQuestionView() {
        radioViews.clear();
        views.clear();
        for (int i = 0; i < voteInfo.getVoteItems().size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setPadding(0, margin, 0, 0);
            textView.setLayoutParams(wrapParams);
            textView.setTextSize(DensityUtil.sp2px(getContext(), 5.2f));
            textView.setTextColor(resources.getColor(R.color.textcolor_28282d));
            VoteItem voteItem = voteInfo.getVoteItems().get(i);
            // Type 1 becomes a single-choice RadioGroup. Any other type becomes independent check
            // boxes. Numbering shown to the user starts at 1.
            if (voteItem.getType() == 1) {
                textView.setText(String.format(getString(R.string.hst_vote_content_one), i + 1 + "", voteItem.getContent()));
                views.add(textView);
                RadioGroup radioGroup = new RadioGroup(getContext());
                // Each view with margins gets its own copy of wrapParams, so the shared instance
                // keeps no margins.
                LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(wrapParams);
                groupParams.setMargins(margin, 0, 0, 0);
                radioGroup.setLayoutParams(groupParams);
                // The group's id is the item's index in the vote.
                radioGroup.setId(i);
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                for (int j = 0; j < voteInfo.getVoteItems().get(i).getOptions().size(); j++) {
                    radioGroup.addView(setRadioButtonParams(i, j));
                }
                views.add(radioGroup);
            } else {
                textView.setText(String.format(getString(R.string.hst_vote_content_many), i + 1 + "", voteItem.getContent()));
                views.add(textView);
                for (int j = 0; j < voteInfo.getVoteItems().get(i).getOptions().size(); j++) {
                    views.add(setCheckBoxParams(i, j));
                }
            }
            // Each item ends with a full-width divider 1dp tall and 20dp below the last option.
            TextView divideTextView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 1));
            params.setMargins(0, DensityUtil.dp2px(getContext(), 20), 0, 0);
            divideTextView.setLayoutParams(params);
            divideTextView.setBackgroundColor(resources.getColor(R.color.textcolor_ecedee));
            views.add(divideTextView);
        }
        postToMain();
    }

    /**
     * Runs on the main thread. It replaces every child of voteInfoView with the new views, then
     * shows the background again.
     */
    private void postToMain() {
        HandlerUtils.postToMain(() -> {
            voteInfoView.removeAllViews();
            for (View view : views) {
                voteInfoView.addView(view);
            }
            backgroundLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds the button for option j of item i. The initial checked state comes from the option's
     * local selection and is set before the listener is attached, so that restore is not written
     * back.
     */
    private RadioButton setRadioButtonParams(final int i, final int j) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setTextSize(DensityUtil.dp2px(getContext(), 5));
        radioButton.setButtonDrawable(R.drawable.online_checkbox);
        radioButton.setText("    " + voteInfo.getVoteItems().get(i).getOptions().get(j).getStrText());
        radioButton.setTextColor(resources.getColor(R.color.textcolor_a1a3a8));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(wrapParams);
        buttonParams.setMargins(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        radioButton.setLayoutParams(buttonParams);
        radioButton.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 10));
        if (voteInfo.getVoteItems().get(i).getOptions().get(j).isLocalSel()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        // Keeps the option's local selection equal to the button's checked state, including when
        // the group unchecks it.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                voteInfo.getVoteItems().get(i).getOptions().get(j).setLocalSel(true);
            } else {
                voteInfo.getVoteItems().get(i).getOptions().get(j).setLocalSel(false);
            }
        });
        // Recorded separately so that showOverButtonView can disable it.
        radioViews.add(radioButton);
        return radioButton;
    }

    /**
     * Same as setRadioButtonParams, except that the box goes straight into views, not into
     * radioViews.
     */
    private CheckBox setCheckBoxParams(final int i, final int j) {
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(wrapParams);
        checkBoxParams.setMargins(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setPadding(margin, 0, 0, 0);
        checkBox.setTextSize(DensityUtil.dp2px(getContext(), 5));
        checkBox.setTextColor(resources.getColor(R.color.textcolor_a1a3a8));
        checkBox.setText("    " + voteInfo.getVoteItems().get(i).getOptions().get(j).getStrText());
        checkBox.setButtonDrawable(R.drawable.online_checkbox);
        checkBox.setLayoutParams(checkBoxParams);
        if (voteInfo.getVoteItems().get(i).getOptions().get(j).isLocalSel()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                voteInfo.getVoteItems().get(i).getOptions().get(j).setLocalSel(true);
            } else {
                voteInfo.getVoteItems().get(i).getOptions().get(j).setLocalSel(false);
            }
        });
        return checkBox;
    }

    /**
     * A single-pointer press that moves less than 5 pixels on each axis counts as a tap. For
     * example, down at (100,200) and up at (103,198) gives gaps of 3 and 2, so the presenter's
     * onClick runs; an up at (110,200) gives a gap of 10 and is ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A single-pointer down/up pair that barely moved counts as a tap
        switch (motionEvent.getAction() & motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press with more than one pointer cancels tracking, so the next up is not a
                // tap.
                if (motionEvent.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (downX > 0 && downY > 0
                        && Math.abs(downX - motionEvent.getX()) < 5
                        && Math.abs(downY - motionEvent.getY()) < 5) {
                    votePresent.onClick();
                    downX = -1;
                    downY = -1;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for the background consumes its down event so its up event still arrives.
        // The scroll view returns false so it keeps scrolling.
        switch (view.getId()) {
            case R.id.rl_vote:
                return true;

        }
        return false;
    }


    /**
     * Matches the orientation check in initViews but does not resize the images. It also records
     * the new orientation for setObstacleNeedShow.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Enables or disables both buttons together and switches the give-up text between two colour
     * resources. It does nothing while the view is unbound.
     */
    @Override
    public void setVoteEnable(boolean isEnable) {
        if (giveUpButton != null && sendResultButton != null) {
            giveUpButton.setEnabled(isEnable);
            sendResultButton.setEnabled(isEnable);
            if (isEnable) {
                giveUpButton.setTextColor(resources.getColor(R.color.textcolor_3290f6));
            } else {
                giveUpButton.setTextColor(resources.getColor(R.color.white));
            }
        }
    }

    @Override
    public void showSelectTip() {
        // Only the right button is shown, so the empty left callback is never reached.
        new DoubleButtonDialog(getContext()).hideLeftButton().setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_vote_no_select))
                .setRightButtonText(getString(R.string.hst_ok))
                .setRightButtonColor(resources.getColor(R.color.textcolor_f05b5b))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).initShow();
    }

    /**
     * The over button is removed from layout; the rest become invisible and keep their space.
     */
    @Override
    public void hideAllView() {
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.INVISIBLE);
        sendResultButton.setVisibility(View.INVISIBLE);
        giveUpButton.setVisibility(View.INVISIBLE);
        voteScrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAllView() {
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        sendResultButton.setVisibility(View.VISIBLE);
        giveUpButton.setVisibility(View.VISIBLE);
        voteScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Only acts while the fragment is visible and bound. It swaps the action buttons for the over
     * button and disables every answer view so the choices can no longer change.
     */
    @Override
    public void showOverButtonView() {
        if (!this.isHidden()) {
            if (overButton == null || sendResultButton == null || giveUpButton == null) {
                return;
            }
            overButton.setVisibility(View.VISIBLE);
            sendResultButton.setVisibility(View.GONE);
            giveUpButton.setVisibility(View.GONE);
            for (View view : views) {
                view.setEnabled(false);
            }
            for (View view : radioViews) {
                view.setEnabled(false);
            }
        }
    }

    @Override
    public void setPresenter(IVoteContract.IVotePresent votePresent) {
        this.votePresent = votePresent;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_imageview) {
            votePresent.onBack();
        }
    }

    /**
     * The flag is stored first so a later initViews honours it even when the images are not bound
     * yet.
     */
    @Override
    public void setObstacleNeedShow(boolean isShow) {
        obstacleNeedShow = isShow;
        if (obstacleLandscapeImageView == null || obstaclePortraitImageView == null) {
            return;
        }
        if (!isShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            obstaclePortraitImageView.setVisibility(View.GONE);
        } else {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
