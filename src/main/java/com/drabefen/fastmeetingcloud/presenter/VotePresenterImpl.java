/*
 * Drives a vote screen: it keeps the current VoteInfo, refreshes it from main-thread EventBus
 * events 230, 228 and 229, and counts down the time left from the vote's start time plus its
 * duration in minutes. A submit goes through checkVote, which counts locally selected options on
 * the background handler. It shows a tip if there are none; otherwise sendVoteResult turns each
 * item's selected option indexes into a VoteItemResult for VoteModel.onVoteResult.
 * initCountDownTimer must run before checkTime, which starts the timer or, once time is up or the
 * vote is cast, greys out voting. onStop unregisters from the bus and cancels the timer.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.CountDownTimer;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VotePresenterImpl implements IVoteContract.IVotePresent {

    private static final String TAG = VotePresenterImpl.class.getName();

    private VoteInfo voteInfo;
    CountDownTimer countDownTimer;
    /**
     * Milliseconds in one minute, used to turn the remaining time into minutes.
     */
    private long timeBymin = 60 * 1000;
    /**
     * Minutes in one day (1440); remaining minutes above this pick the day-prefixed format.
     */
    private long timeByDay = 24 * 60;
    private IVoteContract.IVoteView voteView;
    private UserModel userModel;
    private VoteModel voteModel;
    private BackgroundHandler backgroundHandler;

    public VotePresenterImpl(IVoteContract.IVoteView voteView) {
        this.voteView = voteView;
        voteView.setPresenter(this);
        userModel = UserModel.getInstance();
        voteModel = VoteModel.getInstance();
        // The presenter registers itself on the default EventBus here; onStop unregisters it.
        EventBus.getDefault().register(this);
        // The field has no initializer, so on construction this check always creates the handler.
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        cancelTimer();
    }

    @Override
    public void sendVoteResult(VoteInfo voteInfo) {
        // The result is built and sent on the background handler. The last step marks the
        // voteInfo argument as voted.
        backgroundHandler.post(() -> {
            // Item index in the result, taken from the position in getVoteItems.
            int i = 0;
            List<VoteItemResult> vecItemResults = new ArrayList<>();
            List<Integer> tempSelList = new ArrayList<>();
            for (VoteItem voteItem : voteInfo.getVoteItems()) {
                VoteItemResult voteItemResult = new VoteItemResult();
                voteItemResult.setItem(i++);
                // One list is reused for every item, so it is cleared here; otherwise earlier
                // items' selections would carry over. Example: options 0 and 2 selected gives
                // selList {0, 2}.
                tempSelList.clear();
                for (int j = 0; j < voteItem.getOptions().size(); j++) {
                    if (voteItem.getOptions().get(j).isLocalSel()) {
                        tempSelList.add(j);
                    }
                }
                int[] selList = new int[tempSelList.size()];
                for (int j = 0; j < tempSelList.size(); j++) {
                    selList[j] = tempSelList.get(j);
                }
                voteItemResult.setSelist(selList);
                vecItemResults.add(voteItemResult);
            }
            if (voteInfo != null) {
                Logger.info(TAG, "VoteFragment : joinVote By Name :" + voteInfo.getVoteName());
                voteModel.onVoteResult(userModel.getLocalUser().getUserID
                                (),
                        voteInfo.getCreateUserId(), voteInfo.getVoteId(), false,
                        vecItemResults.toArray(new VoteItemResult[0]));
            }
            // Once the vote is marked as cast, a later checkTime cancels the timer and disables
            // voting.
            voteInfo.setVote(true);
        });
    }

    /**
     * 检查选项
     */
    @Override
    public void checkVote(VoteInfo voteInfo) {
        backgroundHandler.post(() -> {
            // Counts selections across all items together, so one selected option in any item is
            // enough to submit.
            int num = 0;
            // 统计选中的选项
            for (VoteItem voteItem : voteInfo.getVoteItems()) {
                for (int i = 0; i < voteItem.getOptions().size(); i++) {
                    if (voteItem.getOptions().get(i).isLocalSel()) {
                        num++;
                    }
                }
            }
            // 没选不让点提交
            if (num == 0) {
                HandlerUtils.postToMain(() -> {
                    voteView.showSelectTip();
                });
                return;
            }
            // sendVoteResult queues its own task on the background handler rather than sending
            // inline, and the over-button view is posted to the main thread right after.
            sendVoteResult(voteInfo);
            HandlerUtils.postToMain(() -> {
                voteView.showOverButtonView();
            });
        });
    }

    @Override
    public void giveUpVote() {

        if (voteInfo != null) {
            Logger.info(TAG, "VoteFragment : giveUpVpte By Name :" + voteInfo.getVoteName());
            List<VoteItemResult> vecItemResults = new ArrayList<>();


            // Giving up sends one result for item 0 with selection {1} and flag true, through
            // startVoting rather than onVoteResult.
            VoteItemResult voteItemResult = new VoteItemResult();
            voteItemResult.setItem(0);
            int[] selList = new int[]{1};
            voteItemResult.setSelist(selList);

            vecItemResults.add(voteItemResult);


            // The stored vote is marked as cast before the request is passed to the model.
            this.voteInfo.setVote(true);

            voteModel.startVoting(userModel.getLocalUser().getUserID
                            (),
                    voteInfo.getCreateUserId(), voteInfo.getVoteId(), true,
                    vecItemResults.toArray(new VoteItemResult[1]));
        }
    }

    @Override
    public void onViewHidden(boolean hidden) {
        // When the view becomes visible again, the timer is rebuilt from the current clock so the
        // remaining time is fresh. If that time is zero or less, Android's CountDownTimer calls
        // onFinish right away, which disables voting.
        if (voteInfo != null && !hidden) {
            initCountDownTimer(voteInfo);
            countDownTimer.start();

        }
    }

    @Override
    public void updateVoteInfo(VoteInfo voteInfo) {
        Logger.info(TAG, "VoteFragment : update info By Name :" + voteInfo.getVoteName());
        // Writes the info back only into an existing share bean with the same vote id; unknown ids
        // are ignored.
        if (ShareBeanManager.getById(voteInfo.getVoteId()) != null) {
            ((VoteShareBean) ShareBeanManager.getById(voteInfo.getVoteId())).setVoteInfo(voteInfo);
        }
    }

    @Override
    public void initVoteInfo(VoteInfo voteInfo) {
        Logger.info(TAG, "VoteFragment : init info By Name :"
                + (voteInfo != null ? voteInfo.getVoteName() : null));
        // May store null; giveUpVote and onViewHidden check for it.
        this.voteInfo = voteInfo;
    }

    @Override
    public void onClick() {
        // Event 217 is posted only while no video is full screen.
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    private void checkTime() {
        long durationTime;
        long elapsedTime;
        // Does nothing without a timer, so initCountDownTimer must come first. Example: 5 minutes
        // is 300000 ms; started 120000 ms ago leaves 180000 ms > 0, so the timer runs unless
        // already voted.
        if (countDownTimer != null) {
            durationTime = voteInfo.getDurationMinute() * 60L * 1000L;// 投票持续的时间毫秒
            elapsedTime = System.currentTimeMillis() - voteInfo.getStartTime();// 当前耗费的时间毫秒
            if (durationTime - elapsedTime > 0 && !voteInfo.isVote()) {
                countDownTimer.start();
                voteView.setVoteEnable(true); // 显示剩余时间
            } else {
                countDownTimer.cancel();
                // Clearing the field makes later checkTime calls no-ops until a new timer is
                // built.
                countDownTimer = null; // 清空
                voteView.setVoteEnable(false);// 置灰投票选项
                voteView.showOverButtonView();
            }
        }
    }

    private void initCountDownTimer(VoteInfo voteInfo) {
        // The previous timer is cancelled first so two timers never both call refreshTime.
        cancelTimer();
        long countTime;
        long durationTime;
        long elapsedTime;
        durationTime = voteInfo.getDurationMinute() * 60L * 1000L;// 投票持续的时间毫秒
        elapsedTime = System.currentTimeMillis() - voteInfo.getStartTime();// 当前耗费的时间毫秒
        // Kept as the fixed starting remaining time; onTick uses it to choose the format.
        countTime = durationTime - elapsedTime;
        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SimpleDateFormat dateFormat;
                // The display format is chosen from the starting remaining time, not from the
                // current tick. It uses whole days left then HH:mm:ss above one day of minutes,
                // HH:mm:ss above 60 minutes, and mm:ss otherwise.
                if (countTime / timeBymin > timeByDay) {
                    // Example: countTime of 2880 minutes exceeds 1440; with 90000000 ms left the
                    // day count is 90000000 / 86400000 = 1, giving "01:" plus HH:mm:ss of
                    // 01:00:00.
                    dateFormat = new SimpleDateFormat(String.format("%02d", millisUntilFinished / (timeBymin * timeByDay)) + ":HH:mm:ss");
                } else if (countTime / timeBymin > 60) {
                    dateFormat = new SimpleDateFormat("HH:mm:ss");
                } else {
                    dateFormat = new SimpleDateFormat("mm:ss");
                }

                // A zero offset makes the millisecond count format as a plain duration, e.g. 65000
                // ms shows as 01:05 in mm:ss.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));// 时区定义,
                String result = dateFormat.format(millisUntilFinished);// 输出剩余时间
                voteView.refreshTime(result);
            }

            @Override
            public void onFinish() {
                voteView.setVoteEnable(false);
                voteView.showOverButtonView();
            }
        };
    }

    private void cancelTimer() {
        // Cancels but keeps the reference, unlike checkTime, which also clears it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * MAIN thread mode delivers on the Android main thread, so view calls here need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteInfoChange(BaseDto dto) {
        switch (dto.getType()) {
            case 230:
                List<BaseShareBean> votelist = ShareBeanManager.getByType(RoomWndState.DataType
                        .DATA_TYPE_VOTE);
                // With no vote beans left, all views are hidden and the countdown stops.
                if (votelist == null || votelist.size() <= 0) {
                    voteView.hideAllView();
                    cancelTimer();
                    return;
                }
                voteView.showAllView();
                // Only the first vote bean of the vote data type is shown.
                voteInfo =
                        ((VoteShareBean) votelist.get(0)).getVoteInfo();
                voteView.refreshVoteData(voteInfo);
                // The timer is built before checkTime, which otherwise would do nothing.
                initCountDownTimer(voteInfo);
                checkTime();
                break;
            case 107:
                // Any nonzero value shows the obstacle.
                if (((VideoScrollViewEvent) dto).getIntValue() == 0) {
                    voteView.setObstacleNeedShow(false);
                } else {
                    voteView.setObstacleNeedShow(true);
                }
                break;
            case 229:
                ((VoteShareBean) ShareBeanManager.getById(dto.getLongValue())).getVoteInfo().setVote(true);
                if (voteInfo != null && voteInfo.getVoteId() == dto.getLongValue()) {
                    voteInfo.setVote(true);
                    checkTime();
                }
                break;
            case 228:
                // The current info, with its local selections, is stored back in its bean before
                // switching to the bean at the event's index.
                if (voteInfo != null
                        && ShareBeanManager.getById(voteInfo.getVoteId()) != null) {
                    ((VoteShareBean) ShareBeanManager.getById(voteInfo.getVoteId
                            ())).setVoteInfo(voteInfo);
                }
                voteInfo = ((VoteShareBean) ShareBeanManager
                        .getBeanByIndex(dto.getIntValue()))
                        .getVoteInfo();
                voteView.refreshVoteData(voteInfo);
                voteView.showAllView();
                initCountDownTimer(voteInfo);
                checkTime();
                break;
        }
    }

}
