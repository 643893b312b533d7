/*
 * Fetches a room list from the native SelectRoomConfState and delivers it on the main thread.
 * requestRoomList stores the callback, creates the native object if needed, clears the list, arms
 * a 30 s timeout and calls selectRoom. The native layer answers through the
 * SelectRoomConfStateNotify methods, and each of them cancels the timeout. Room batches pile up in
 * meetingRoomInfos until a batch flagged end, and then a copy of the list is posted to the
 * callback. release cancels the native request on the thread pool, then reports on the main thread
 * and drops both callbacks.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateRoomListLoad implements SelectRoomConfStateNotify {
    private static final String TAG = "PrivateRoomListLoad";
    /**
     * Codes this class reports through onRoomListFail; onActionResult also passes through any
     * nonzero native result.
     */
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;
    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    /**
     * Timeout in milliseconds: 30 000 ms, after which NET_ERROR is reported.
     */
    private static final int TIMEOUT = 30 * 1000;
    private OnRoomListCallback roomListCallback;
    private OnRoomListCanceledCallback roomListCanceledCallback;
    // Filled on the native layer's thread, copied and cleared on the main thread.
    private List<MeetingRoomInfo> meetingRoomInfos = Collections.synchronizedList(new ArrayList<>());
    private SelectRoomConfState selectRoomConfState;
    /**
     * A separate handler lets removeCallbacksAndMessages(null) drop only the pending timeout and
     * leave queued UI posts in place.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "OnSessionClosed");
        // Clearing the timer keeps a NET_ERROR from following the session-closed failure.
        timeoutHandler.removeCallbacksAndMessages(null);
        uiHandler.post(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
            }
        });
    }

    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean end) {
        Logger.info(TAG, "LoadRoomList");
        // The timer is cleared and never re-armed here, so once the first batch arrives no timeout
        // applies to the rest.
        timeoutHandler.removeCallbacksAndMessages(null);
        // A null batch flagged end still reports what earlier batches gave: after 3 rooms,
        // onRoomList gets 3; with none, onRoomListFail(ROOM_LIST_EMPTY).
        if (roomInfos == null) {
            if (end) {
                notifyRoomListChanged();
            }
            return;
        }
        for (RoomInfo roomInfo : roomInfos) {
            meetingRoomInfos.add(new MeetingRoomInfo(roomInfo));
        }
        if (end) {
            notifyRoomListChanged();
        }
    }

    /**
     * Runs on the main thread and reads roomListCallback when the post runs, not when it is
     * queued.
     */
    private void notifyRoomListChanged() {
        uiHandler.post(() -> {
            if (roomListCallback == null) {
                return;
            }
            // The copy is what the callback keeps, so a later clear by a new request does not
            // empty the list it was handed.
            if (meetingRoomInfos.size() > 0) {
                ArrayList<MeetingRoomInfo> infos = new ArrayList<>();
                infos.addAll(meetingRoomInfos);
                roomListCallback.onRoomList(infos);
            } else {
                roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
            }
        });
    }

    @Override
    public void resetRoomList() {
        Logger.info(TAG, "ResetRoomList");
        // The timer is the only thing reset here; the list is cleared only by
        // resetAndRequestRoomList.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        timeoutHandler.removeCallbacksAndMessages(null);
        uiHandler.post(() -> {
            // A result of 0 sends nothing; the rooms then come through loadRoomList.
            if (roomListCallback != null && result != 0) {
                roomListCallback.onRoomListFail(result);
            }
        });
    }

    public void requestRoomList(OnRoomListCallback roomListCallback) {
        Logger.info(TAG, "start request room list");
        // Replacing the callback also redirects any report still queued from an earlier request.
        this.roomListCallback = roomListCallback;
        resetAndRequestRoomList();
    }

    /**
     * Clearing before selectRoom keeps rooms from an earlier request out of the new list. Arming
     * the timer before the call lets any answer that selectRoom delivers cancel it.
     */
    private void resetAndRequestRoomList() {
        initSelectRoomConfState();
        meetingRoomInfos.clear();
        setTimeout();
        selectRoomConfState.selectRoom();
    }

    private void setTimeout() {
        // Drops any earlier timer, so only one timeout is ever pending.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(NET_ERROR);
            }
        }, TIMEOUT);
    }

    /**
     * The timer is cleared at once on the caller's thread. The native cancel and release run on
     * the thread pool, and the canceled report follows on the main thread only after them.
     */
    public void release(OnRoomListCanceledCallback callback) {
        this.roomListCanceledCallback = callback;
        timeoutHandler.removeCallbacksAndMessages(null);
        ThreadPoolManager.getInstance().execute(() -> {
            cancelRequestRoomList();
            Logger.info(TAG, "request room list canceled");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (roomListCanceledCallback != null) {
                    roomListCanceledCallback.onRoomListCanceled();
                }
                roomListCanceledCallback = null;
                // With the callback null, reports posted after this point find no callback and do
                // nothing.
                roomListCallback = null;
            });
        });
    }

    /**
     * Setting the field to null makes the next requestRoomList build and register a new native
     * object.
     */
    private void cancelRequestRoomList() {
        if (selectRoomConfState != null) {
            selectRoomConfState.cancelSelectRoom();
            selectRoomConfState.release();
            selectRoomConfState = null;
        }
    }

    /**
     * The native object is created and bound to this listener once, then reused by later requests
     * until release.
     */
    private void initSelectRoomConfState() {
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    /**
     * Both methods run on the main thread; onRoomList always gets a non-empty copy of the list.
     */
    public interface OnRoomListCallback {
        /**
         * 加载房间列表失败
         *
         * @param errorCode 失败ErrorCode
         */
        void onRoomListFail(int errorCode);

        /**
         * 房间列表加载成功
         *
         * @param roomInfos 当前house的房间列表
         */
        void onRoomList(List<MeetingRoomInfo> roomInfos);
    }

    /**
     * Called on the main thread once the native request has been canceled and released.
     */
    public interface OnRoomListCanceledCallback {
        /**
         * 房间列表请求已取消
         */
        void onRoomListCanceled();
    }
}
