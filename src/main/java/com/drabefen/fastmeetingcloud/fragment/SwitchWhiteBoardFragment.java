/*
 * Lists every share that ShareBeanManager holds in a horizontal strip and turns taps into
 * presenter calls. The adapter keeps no copy of its own: the row count, titles and highlighted row
 * are read from ShareBeanManager on each bind, so a change there shows only after
 * updateAdapterData posts a redraw. A tap or close looks up the bean by its current adapter
 * position, then switches on its type to pick a presenter call. showSaveWbDialog asks whether a
 * board is saved before it closes and hands the answer back through closeWb.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncShareBean;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * Strip above the data area listing the meeting's shares (boards, votes, media share, screen
 * share) from ShareBeanManager: a tap shows one, the close mark closes it.
 */
public class SwitchWhiteBoardFragment extends BaseFragment implements ISwitchWhiteBoardContract.ISwitchWhiteBoardView {

    /**
     * Set through setPresenter; the click and dialog handlers call it without a null check, so it
     * must be set before the strip is used.
     */
    private ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter;

    private RecyclerView shareRecyclerView;
    private ShareAdapter shareAdapter;
    /**
     * Only picks the media share's label, audio share or media share; changed through setIsAudio.
     */
    private boolean isAudio = false;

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
        return inflater.inflate(R.layout.fragment_switch_white_board, null);
    }

    @Override
    protected void initViews(View view) {
        shareRecyclerView = view.findViewById(R.id.rv_share_list);
        // Horizontal and not reversed, so index 0 of ShareBeanManager is the leftmost row.
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initValues() {
        // Nothing is passed in: the adapter reads ShareBeanManager directly.
        shareAdapter = new ShareAdapter();
        shareRecyclerView.setAdapter(shareAdapter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes that arrive while hidden are caught up by a redraw on each show.
        if (!hidden) {
            updateAdapterData();
        }
    }

    @Override
    public void showSaveWbDialog(long wbId) {
        new DoubleButtonDialog(getActivity())
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.meetshare_save_board_prompt))
                .setLeftButtonText(getString(R.string.meetshare_not_save))
                .setRightButtonText(getString(R.string.meetshare_save_board))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // false closes board wbId without saving; the right button passes true.
                        presenter.closeWb(false, wbId);
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        presenter.closeWb(true, wbId);
                    }
                }).initShow();
    }

    /**
     * Model listeners may call in from other threads; the list is redrawn on the main thread.
     */
    @Override
    public void updateAdapterData() {
        HandlerUtils.postToMain(() -> {
            // Guards calls that arrive before initValues has created the adapter.
            if (shareAdapter != null) {
                shareAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refreshWhiteBoard(long wbId) {
        // The title shows the page, so the row of that board is redrawn.
        updateAdapterData();
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        // The flag only changes the media share's title, so a full redraw picks it up.
        updateAdapterData();
    }

    private boolean isLocalUser(long userId) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // False when no local user is known, so a screen share is then treated as another user's.
        return localUser != null && localUser.getUserID() == userId;
    }

    private String getShareTitle(BaseShareBean bean) {
        switch (bean.getType()) {
            case DATA_TYPE_WB:
                WhiteBoard whiteBoard = WhiteBoardManager.getById(bean.getId());
                // A board missing from WhiteBoardManager, or one without a title, gets an empty
                // label rather than a page count.
                if (whiteBoard == null || whiteBoard.getTitle() == null) {
                    return "";
                }
                // Example: a board titled "Plan" on page 2 of 5 shows "Plan(2/5)".
                return whiteBoard.getTitle() + "(" + whiteBoard.getCurrentPage() + "/" + whiteBoard.getTotalPage() + ")";
            case DATA_TYPE_VOTE:
                VoteShareBean voteShareBean = (VoteShareBean) bean;
                // A vote whose info is not yet known falls back to the generic vote label.
                if (voteShareBean.getVoteInfo() == null) {
                    return getString(R.string.meetshare_vote);
                }
                return voteShareBean.getVoteInfo().getVoteName();
            case DATA_TYPE_MEDIASHARE:
                return getString(isAudio ? R.string.meetshare_audio_share : R.string.meetshare_media_share);
            case DATA_TYPE_APPSHARE:
                return getString(R.string.meetshare_screen_share);
            default:
                return "";
        }
    }

    private void onShareClick(int position) {
        // The bean is looked up at click time, so it is the one at that index now, not the one
        // bound earlier.
        BaseShareBean bean = ShareBeanManager.getBeanByIndex(position);
        switch (bean.getType()) {
            case DATA_TYPE_WB:
                presenter.selectWhiteBoard(bean.getId());
                break;
            case DATA_TYPE_VOTE:
                // Votes are selected by list position, boards by their id.
                presenter.selectElectronicVote(position);
                break;
            case DATA_TYPE_MEDIASHARE:
                presenter.selectMediaShare();
                break;
            case DATA_TYPE_APPSHARE:
                // The screen this user sends has its own view.
                if (isLocalUser(((VncShareBean) bean).getUserId())) {
                    presenter.selectSendShareScreen();
                } else {
                    presenter.selectShareScreen();
                }
                break;
            default:
                break;
        }
        // Redraws the strip after the selection request so titles and highlight are read again.
        updateAdapterData();
    }

    private void onShareClose(int position) {
        BaseShareBean bean = ShareBeanManager.getBeanByIndex(position);
        switch (bean.getType()) {
            case DATA_TYPE_WB:
                presenter.closeWhiteBoard(bean.getId());
                break;
            case DATA_TYPE_VOTE:
                // Votes and the media share are closed by list position; boards by id.
                presenter.closeVote(position);
                break;
            case DATA_TYPE_MEDIASHARE:
                presenter.closeMediaShare(position);
                break;
            case DATA_TYPE_APPSHARE:
                // Passes 2 when the local user sends this screen share and 0 otherwise.
                presenter.closeAppShare(isLocalUser(((VncShareBean) bean).getUserId()) ? 2L : 0L);
                break;
            default:
                break;
        }
    }

    /**
     * A vote is closed only by the chair or by the member who started it.
     */
    private boolean canClose(BaseShareBean bean) {
        // Every share type other than a vote always shows its close mark.
        if (bean.getType() != RoomWndState.DataType.DATA_TYPE_VOTE) {
            return true;
        }
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        VoteShareBean voteShareBean = (VoteShareBean) bean;
        // With no local user, or with a user who is not chair and no vote info, the close mark is
        // hidden.
        return localUser != null && (localUser.isChair() || (voteShareBean.getVoteInfo() != null
                && voteShareBean.getVoteInfo().getCreateUserId() == localUser.getUserID()));
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_switch, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            BaseShareBean bean = ShareBeanManager.getBeanByIndex(position);
            holder.titleTextView.setText(getShareTitle(bean));
            // The share on show is drawn in the accent colour.
            holder.titleTextView.setTextColor(getResources().getColor(bean.getId() == ShareBeanManager.getShowId()
                    ? R.color.textcolor_3290f6 : R.color.textcolor_28282d));
            holder.closeImageView.setVisibility(canClose(bean) ? View.VISIBLE : View.GONE);
            // The click listeners read getAdapterPosition() when tapped rather than the bound
            // position, so a holder reused or moved since binding reports its current row.
            holder.itemView.setOnClickListener(v -> onShareClick(holder.getAdapterPosition()));
            holder.closeImageView.setOnClickListener(v -> onShareClose(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // The live list size of the manager; with no shares the strip is empty.
            return ShareBeanManager.getBeans().size();
        }
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView closeImageView;

        ShareViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tv_share_title);
            closeImageView = itemView.findViewById(R.id.iv_share_close);
        }
    }
}
