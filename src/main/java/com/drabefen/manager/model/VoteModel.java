/*
 * Keeps the votes active in the current meeting and passes vote events between the meeting SDK and
 * the UI. onStartVoteCallBack normalises the id, saves the VoteInfo with a start time and hands a
 * VoteShareBean to the single start listener. Close events remove stored votes and tell every stop
 * listener. Results and close requests are forwarded to the MeetingRoomConfState, which must be
 * set before those calls. The voteInfos list is the shared state, and every access to it
 * synchronises on the list itself.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class VoteModel extends Observable {

    private static final String TAG = "VoteModel";
    private static volatile VoteModel instance;
    private VoteStartListener voteStartListener;
    /**
     * Several stop listeners can be registered at once, unlike the single start listener.
     */
    private List<VoteStopListener> voteOperationListeners = new ArrayList<>();
    private ArrayList<VoteInfo> voteInfos = new ArrayList<>();

    private VoteModel() {
    }

    public static VoteModel getInstance() {
        if (instance == null) {
            synchronized (VoteModel.class) {
                if (instance == null) {
                    instance = new VoteModel();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a listener rather than replacing one, so the same listener registered twice is notified
     * twice. removeVoteStopListener takes a listener off again.
     */
    public void setVoteStopListener(VoteStopListener voteStopListener) {
        this.voteOperationListeners.add(voteStopListener);
    }

    public void removeVoteStopListener(VoteStopListener voteStopListener) {
        this.voteOperationListeners.remove(voteStopListener);
    }

    public void setVoteStartListener(VoteStartListener voteStartListener) {
            this.voteStartListener = voteStartListener;
    }

    private MeetingRoomConfState meetingRoomConfState;

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 开始投票回调
     */
    public void onStartVoteCallBack(long srcUserID, VoteInfo voteInfo) {
        // 投票id按无符号32位处理
        if (voteInfo.getVoteId() < 0) {
            // Treats the id as an unsigned 32-bit value, so -1 becomes 4294967295 and -2 becomes
            // 4294967294. Later lookups by id compare against this adjusted value.
            voteInfo.setVoteId(voteInfo.getVoteId() + 0x100000000L);
        }
        Logger.info(TAG,"srcUserID :" + srcUserID);
        Logger.info(TAG,"VoteInfo Name :" + voteInfo.getVoteName());
        Logger.info(TAG,"VoteInfo Desc :" + voteInfo.getVoteDesc());
        Logger.info(TAG,"VoteInfo userCount :" + voteInfo.getAllUserCount());
        Logger.info(TAG,"VoteInfo createId :" + voteInfo.getCreateUserId());
        Logger.info(TAG,"VoteInfo minute :" + voteInfo.getDurationMinute());
        Logger.info(TAG,"VoteInfo id :" + voteInfo.getVoteId());
        for (VoteItem voteItem : voteInfo.getVoteItems()) {
            Logger.info(TAG,"VoteInfo voteItem type :" + voteItem.getType());
            Logger.info(TAG,"VoteInfo voteItem content :" + voteItem.getContent());
            for (VoteOption voteOption : voteItem.getOptions()) {
                Logger.info(TAG,"VoteInfo voteOption strText :" + voteOption.getStrText());
                Logger.info(TAG,"VoteInfo voteOption localSel :" + voteOption.isLocalSel());
                Logger.info(TAG,"VoteInfo voteOption votedCount :" + voteOption.getVotedCount());
            }
        }

        // 发起投票成功后，保存该投票
        synchronized (voteInfos) {
            // The start time is taken when this callback runs, and the vote is saved before the
            // start listener is told.
            voteInfo.setStartTime(System.currentTimeMillis());
            voteInfos.add(voteInfo);
        }
        // Only the normalised id is copied into the bean. The bean also holds the same VoteInfo
        // object that was stored in voteInfos.
        VoteShareBean voteShareBean = new VoteShareBean();
        voteShareBean.setId(voteInfo.getVoteId());
        voteShareBean.setVoteInfo(voteInfo);
        voteShareBean.setSrcUserId(srcUserID);
        voteShareBean.setTitle(voteInfo.getVoteName());
        voteShareBean.setType(RoomWndState.DataType.DATA_TYPE_VOTE);
        if (voteStartListener != null) {
            voteStartListener.onStartCallBack(voteShareBean);
        }

    }

    /**
     * 停止投票回调
     */
    public void onStopVoteCallBack(long meetingId, long voteId) {
        // Stop only notifies listeners. The vote stays in voteInfos until a close removes it.
        if (!voteOperationListeners.isEmpty()) {
            for (VoteStopListener listener : voteOperationListeners) {
                listener.onStopCallBack(voteId);
            }
        }
    }

    /**
     * 关闭投票回调
     */
    public void onCloseVoteCallBack(long userId, long voteId) {
        synchronized (voteInfos) {
            Iterator<VoteInfo> itr = voteInfos.iterator();
            while (itr.hasNext()) {
                // Removes every entry with this id, not only the first, and does so before
                // listeners are told.
                if (itr.next().getVoteId() == voteId) {
                    itr.remove();
                }
            }
        }
        if (!voteOperationListeners.isEmpty()) {
            for (VoteStopListener listener : voteOperationListeners) {
                listener.onCloseCallBack(voteId);
            }
        }
    }



    /**
     * 投票结果回调，转发给会议室
     */
    public void onVoteResult(long srcUserId, long createUserId,
                             long voteId, boolean giveUp, VoteItemResult[] results) {
        // Uses meetingRoomConfState without a null check, so setMeetingRoomConfState has to be
        // called first.
        meetingRoomConfState.voteResult(srcUserId, createUserId, voteId,
                giveUp, results);
    }

    public void activeVote(long voteid){
        // 在主线程通知观察者
        if (UiHelper.isUiThread()) {
            // Observable only delivers after setChanged, so both calls are needed on either
            // branch. Off the UI thread they are posted to the main looper, so observers always
            // run on the main thread.
            setChanged();
            notifyObservers(voteid);
        } else {
            new Handler(Looper.getMainLooper()).post(()-> {
                setChanged();
                notifyObservers(voteid);
            });
        }
    }
     /**
      * 提交投票结果
      */
    public void startVoting(long srcUserId, long createUserId,
                            long voteId, boolean giveUp, VoteItemResult[] results) {
        findVoteInfoByVoteId(voteId);
        meetingRoomConfState.voteResult(srcUserId, createUserId, voteId,
                giveUp, results);
    }

    /**
     * 根据投票id关闭投票
     */
    public void closeVoteById(long srcUserId, long voteId) {
        // Only sends the close request. Local removal and listener calls happen in
        // onCloseVoteCallBack or closeAllVote.
        meetingRoomConfState.closeVote(srcUserId, voteId);
    }

    /**
     * 关闭所有投票
     */
    public void closeAllVote() {
        // The iterator is created under the lock. Removal goes through the same iterator, which
        // keeps the loop from failing when it deletes entries.
        synchronized (voteInfos) {
            Iterator<VoteInfo> itr = voteInfos.iterator();
            while (itr.hasNext()) {
                VoteInfo bean = itr.next();
                // Each close is requested as the local user. Listeners are called while the
                // voteInfos lock is still held.
                closeVoteById(UserModel.getInstance().getLocalUser().getUserID(), bean.getVoteId());
                if (!voteOperationListeners.isEmpty()) {
                    for (VoteStopListener listener : voteOperationListeners) {
                        listener.onCloseCallBack(bean.getVoteId());
                    }
                }
                itr.remove();
            }
        }
    }

    /**
     * 更新投票信息
     */
    public void updateVoteInfo(VoteInfo newvoteInfo){
        //替换VoteInfo
        synchronized (voteInfos) {
            for (VoteInfo bean : voteInfos) {
                if (bean.getVoteId() == newvoteInfo.getVoteId()) {
                    // Removes the old entry and appends the new one at the end, which changes the
                    // list order. The immediate return leaves the for-each loop before its
                    // iterator sees the change. If no id matches, the new info is not added.
                    voteInfos.remove(bean);
                    voteInfos.add(newvoteInfo);
                    return;
                }
            }
        }
    }

    /**
     * 投票广播回调
     */
    public void onBrdVoteResultCallBack(long meetingId,
                                        VoteInfo voteInfo) {
    }

    /**
     * 根据投票ID查询投票信息
     */
    public VoteInfo findVoteInfoByVoteId(long voteId) {
        synchronized (voteInfos) {
            for (VoteInfo bean : voteInfos) {
                if (bean.getVoteId() == voteId) {
                    // Returns the first entry whose id matches, or null after the loop.
                    return bean;
                }
            }
        }
        return null;
    }

    public interface VoteStartListener {
        void onStartCallBack(VoteShareBean bean);
    }

    public interface VoteStopListener {
        void onStopCallBack(long voteId);
        void onCloseCallBack(long voteId);
    }

    /**
     * 释放对象
     */
    public static void releaseObj() {
        // Clears the singleton, so the next getInstance builds a fresh object with empty lists and
        // no listeners or conference state.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 设置指定投票id的显示状态
     */
    public void setVoteShowing(long voteId) {
        // Delegates by id to ShareBeanManager. The vote does not have to be in voteInfos.
        ShareBeanManager.setShowById(voteId);
    }
}
