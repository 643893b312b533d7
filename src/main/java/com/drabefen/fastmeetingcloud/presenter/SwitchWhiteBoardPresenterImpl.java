/*
 * Drives a panel that switches the meeting display between shared items: whiteboards, a received
 * or sent screen share, a media share and electronic votes. The constructor takes the singleton
 * models and hands itself to the view. start registers the presenter as observer and listener on
 * those models, and onStop detaches it. User selections set the matching model's showing state and
 * then post a BaseDto on the EventBus, while model callbacks refresh the view's adapter or a
 * whiteboard. Items are addressed either by id or by their index in ShareBeanManager, which holds
 * the share beans and the active and shown ones.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareBean;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncShareBean;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class SwitchWhiteBoardPresenterImpl implements ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter,
        Observer,
        VncRecvModel.VNCStateChangeListener,
        MediaShareModel.MediaStateChangeListener,
        VoteModel.VoteStartListener, VoteModel.VoteStopListener {

    /**
     * Fixed at construction; every callback writes to this view, so it must stay usable for as
     * long as the registrations made in start are in place.
     */
    ISwitchWhiteBoardContract.ISwitchWhiteBoardView switchWhiteBoardView;

    WhiteBoardModel whiteBoardModel;
    VncRecvModel shareScreenModel;
    MediaShareModel mediaShareModel;
    VoteModel voteModel;
    /**
     * A separate observer keeps vote notifications, whose argument is a Long id, apart from
     * whiteboard notifications, whose argument is the Map that the presenter's own update casts.
     */
    VoteObserver voteObserver = new VoteObserver();

    public SwitchWhiteBoardPresenterImpl(ISwitchWhiteBoardContract.ISwitchWhiteBoardView switchWhiteBoardView) {
        this.switchWhiteBoardView = switchWhiteBoardView;
        whiteBoardModel = WhiteBoardModel.getInstance();
        shareScreenModel = VncRecvModel.getInstance();
        mediaShareModel = MediaShareModel.getInstance();
        voteModel = VoteModel.getInstance();
        // The view receives its presenter here, before start has registered anything.
        this.switchWhiteBoardView.setPresenter(this);
    }

    @Override
    public void start() {
        // What start adds, onStop removes again.
        voteModel.addObserver(voteObserver);
        whiteBoardModel.addObserver(this);
        shareScreenModel.setVncStateChangeListener(this);
        mediaShareModel.addMediaStateChangeListener(this);
        voteModel.setVoteStartListener(this);
        voteModel.setVoteStopListener(this);
    }

    @Override
    public void closeWhiteBoard(long wbId) {
        // The prompt appears only while the flag is set and a pen device is connected; the flag is
        // cleared before the dialog opens, so a later close goes straight to closeWb.
        if (WhiteBoardModel.getInstance().isNeedPromptSaveWB() && RobotPenModel.getInstance().getConnectedDevice() != null) {
            WhiteBoardModel.getInstance().setNeedPromptSaveWB(false);
            switchWhiteBoardView.showSaveWbDialog(wbId);
        } else {
            // Closing without a prompt passes saveWb false.
            closeWb(false, wbId);
        }
    }

    @Override
    public void closeWb(boolean saveWb, long wbId) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbId);
        // The event is posted only when the board being closed is the one on display; an unknown
        // id skips the post but is still passed to the model.
        if (whiteBoard != null && whiteBoard.isShow()) {
            EventBus.getDefault().post(new BaseDto(210));
        }
        // The save flag is set before closeWb so that it is already in place when the model closes
        // the board.
        whiteBoardModel.setSaveWB(saveWb);
        whiteBoardModel.closeWb(wbId);
    }

    @Override
    public void selectWhiteBoard(long wbId) {
        // The board is marked as showing before it is activated, and the event is posted last.
        whiteBoardModel.setWhiteboardIsShowing(wbId);
        whiteBoardModel.activeWb(wbId);
        EventBus.getDefault().post(new BaseDto(210));

    }

    @Override
    public void selectShareScreen() {
        // Both screen-share selections set the same model state and differ only in the event type
        // they post.
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(211));
    }

    @Override
    public void selectMediaShare() {
        mediaShareModel.setMediaShareShowing();
        EventBus.getDefault().post(new BaseDto(220));
    }

    @Override
    public void selectSendShareScreen() {
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(221));
    }

    /**
     * 展示电子投票
     *
     * @param index
     */
    @Override
    public void selectElectronicVote(int index) {
        // The index is resolved to the bean's id for the model and is also passed unchanged inside
        // the event.
        voteModel.setVoteShowing(ShareBeanManager.getBeanByIndex(index).getId());
        EventBus.getDefault().post(new BaseDto(228, index));
    }

    /**
     * 关闭投票
     *
     * @param index
     */
    @Override
    public void closeVote(int index) {
        // The cast requires the bean at this index to be a VoteShareBean; any other bean type
        // throws ClassCastException.
        VoteShareBean voteBean = (VoteShareBean) ShareBeanManager.getBeanByIndex(index);
        voteModel.closeVoteById(UserModel.getInstance().getLocalUser().getUserID(), voteBean.getVoteInfo().getVoteId());
        // The close callback runs directly here, so the bean is removed from the list and the view
        // updated without waiting for the model.
        onCloseCallBack(voteBean.getId());
    }

    @Override
    public void closeMediaShare(int index) {
        MediaShareBean mediaShareBean = (MediaShareBean) ShareBeanManager.getBeanByIndex(index);
        BaseUser baseUser = UserModel.getInstance().getUserById(mediaShareBean.getUserId());
        // A share id and stream type of zero mark the user as no longer sharing media, first on
        // the user object and then in the model; the adapter is then refreshed directly.
        baseUser.updateShareId((byte) 0, (byte) 0);
        MediaShareModel.getInstance().updateMediaShareState(baseUser, (byte) 0, (byte) 0);
        switchWhiteBoardView.updateAdapterData();
    }

    @Override
    public void closeAppShare(long shareType) {
        //指应用共享
        if (shareType == 2L) {
            // Type 1 stops the virtual-user receive only while a screen share is started; any
            // other type, including 1 with no share started, resets the sharing user's VNC state
            // to 0 when a receive bean exists.
            EventBus.getDefault().post(new BaseDto(111));
        } else if (shareType == 1L && VncRecvModel.getInstance().isStartShareScreen()) {
            VncRecvModel.getInstance().stopRecvVirtualUserVnc();
        } else {//接收端共享，关闭
            VncShareBean vncRecv = ShareBeanManager.getVncRecvBean();
            if (vncRecv != null) {
                VncRecvModel.getInstance().userVncState(vncRecv.getUserId(), (byte) 0);
            }
        }
    }

    @Override
    public void selectActiveIndex() {
        // With no beans nothing is selected; otherwise the active bean is dispatched to the same
        // select method a user tap would call, and any other type is ignored.
        if (!ShareBeanManager.getBeans().isEmpty()) {
            BaseShareBean base = ShareBeanManager.getBeanByIndex(ShareBeanManager.getActiveIndex());
            switch (base.getType()) {
                case DATA_TYPE_WB:
                    selectWhiteBoard(base.getId());
                    break;
                case DATA_TYPE_VOTE:
                    selectElectronicVote(ShareBeanManager.getActiveIndex());
                    break;
                case DATA_TYPE_MEDIASHARE:
                    selectMediaShare();
                    break;
                case DATA_TYPE_APPSHARE:
                    selectShareScreen();
                    break;
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Whiteboard notifications are dropped entirely while the view is hidden.
        if (switchWhiteBoardView.isHidden()) {
            return;
        }
        // The argument must be a Map whose "event" and "wbid" entries are Long; a missing entry
        // fails on unboxing.
        Map<String, Object> map = (Map<String, Object>) arg;
        int event = ((Long) map.get("event")).intValue();
        long wbId = ((Long) map.get("wbid")).longValue();
        switch (event) {
            case WhiteBoardModel.EVENT_REPAINT:
                switchWhiteBoardView.refreshWhiteBoard(wbId);
                break;
            case WhiteBoardModel.EVENT_PAGE:
                switchWhiteBoardView.refreshWhiteBoard(wbId);
                break;
            case WhiteBoardModel.EVENT_ACTIVE:
                switchWhiteBoardView.updateAdapterData();
                break;
            case WhiteBoardModel.EVENT_CLOSED:
                // When the last board has closed, an event of type 216 is posted instead of
                // refreshing the list.
                if (WhiteBoardManager.isEmpty()) {
                    EventBus.getDefault().post(new BaseDto(216));
                } else {
                    switchWhiteBoardView.updateAdapterData();
                }
                break;
            case WhiteBoardModel.EVENT_ADDED:
                switchWhiteBoardView.updateAdapterData();
                break;

            default:
                break;
        }
    }

    @Override
    public void vncStateChange(BaseUser baseUser) {
        // The list is refreshed only when the user's VNC state has gone to none.
        if (baseUser != null && baseUser.isVncNone()) {
            switchWhiteBoardView.updateAdapterData();
        }
    }

    @Override
    public void mediaShareStateChange(BaseUser baseUser, byte shareId, byte streamType) {
        // Audio mode is on only for a nonzero share id with stream type 0.
        if (shareId == 0 || streamType != 0) {
            switchWhiteBoardView.setIsAudio(false);
        } else {
            switchWhiteBoardView.setIsAudio(true);
        }
        if (baseUser != null && baseUser.isMediaShareNone()) {
            switchWhiteBoardView.updateAdapterData();
        }

    }


    /**
     * The argument is a vote id; 0 and the id already shown are ignored, so a repeated
     * notification posts nothing. For example, with id 5 shown, a notification of 5 does nothing,
     * while 7 makes 7 shown, posts its position, refreshes the list and tells the model.
     */
    class VoteObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            Long id = (Long) arg;
            VoteShareBean voteShareBean = (VoteShareBean) ShareBeanManager.getById(id);
            if (id != 0 && id != ShareBeanManager.getShowId()) {
                ShareBeanManager.setShowById(id);
                EventBus.getDefault().post(new BaseDto(228, ShareBeanManager.findSubByObject(voteShareBean)));
                switchWhiteBoardView.updateAdapterData();
                voteModel.setVoteShowing(id);
            }
        }
    }

    @Override
    public void onStop() {
        voteModel.deleteObserver(voteObserver);
        whiteBoardModel.deleteObserver(this);
        shareScreenModel.setVncStateChangeListener(null);
        mediaShareModel.removeMediaStateChangeListener(this);
        voteModel.setVoteStartListener(null);
        voteModel.removeVoteStopListener(this);
    }

    @Override
    public void vncViewMPNotify() {

    }

    @Override
    public void onStartCallBack(VoteShareBean bean) {
        // The bean is added and made shown at once on the calling thread; the event, the refresh
        // and the model update are posted to the main thread because they touch the view.
        ShareBeanManager.add(bean);
        ShareBeanManager.setShowById(bean.getId());
        HandlerUtils.postToMain(() -> {
            EventBus.getDefault().post(new BaseDto(228, ShareBeanManager.findSubByObject(bean)));
            switchWhiteBoardView.updateAdapterData();
            voteModel.setVoteShowing(bean.getId());
        });
    }

    @Override
    public void onStopCallBack(long id) {
        HandlerUtils.postToMain(() -> EventBus.getDefault().post(new BaseDto(229, id)));
    }

    @Override
    public void onCloseCallBack(long id) {
        // The bean is removed before the posted refresh runs, so the list no longer contains it.
        // When no vote beans remain and the local user reports isMainSpeakerDone, the display
        // falls back to the active item.
        ShareBeanManager.remove(id);
        HandlerUtils.postToMain(() -> {
            EventBus.getDefault().post(new BaseDto(230, id));
            switchWhiteBoardView.updateAdapterData();
            if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_VOTE).isEmpty() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                selectActiveIndex();
            }
        });
    }
}
