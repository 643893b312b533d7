/*
 * Keeps the room's users in a map keyed by user id, guarded by the instance lock. MeetingModel's
 * room callbacks drive entry, leave and update, and leaving the meeting clears it. Each change
 * mutates the map inside the lock and notifies listeners outside it. State listeners are told once
 * per changed attribute bit that their mask selects, either directly or through the main thread.
 * Count listeners are always told on the main thread. localUserId marks the local entry, and both
 * setting the id and adding users apply it.
 */
package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.user.UserFactory;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton list of the users in the meeting room, kept from the room callbacks that MeetingModel
 * receives. Count and state listeners are told of every change.
 */
public class UserModel {

    private static final String TAG = "UserModel";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static UserModel instance;

    /**
     * Insertion-ordered, so users are listed in order of first entry. Replacing an entry under the
     * same id keeps its place.
     */
    private final Map<Long, BaseUser> users = new LinkedHashMap<>();
    private final UserFactory userFactory = new UserFactory();
    /**
     * Reset to 0 by clear. getLocalUser finds nobody until the room reports the local id.
     */
    private long localUserId;
    /**
     * Copy-on-write lists let the notify loops run without the model lock while listeners add or
     * remove themselves.
     */
    private final List<UserHelper.UserCountChangedListener> countListeners = new CopyOnWriteArrayList<>();
    private final List<UserHelper.UserStateUpdateListener> stateListeners = new CopyOnWriteArrayList<>();

    private UserModel() {
    }

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    /** The local user, or null before the room has reported it. */
    public synchronized BaseUser getLocalUser() {
        return users.get(localUserId);
    }

    public synchronized BaseUser getUserById(long userId) {
        return users.get(userId);
    }

    /**
     * The other users that the local user may see and talk to: a chair sees everybody, the
     * others see everybody but the listeners.
     */
    public synchronized ArrayList<BaseUser> getVisibleUsersByLocal() {
        ArrayList<BaseUser> visible = new ArrayList<>();
        BaseUser local = users.get(localUserId);
        // With no local user known yet, seeAll is false and listeners stay hidden.
        boolean seeAll = local != null && local.isChair();
        for (BaseUser user : users.values()) {
            if (user.isLocalUser()) {
                continue;
            }
            if (seeAll || !user.isListener()) {
                visible.add(user);
            }
        }
        return visible;
    }

    public synchronized boolean isUserInMeeting(BaseUser user) {
        return user != null && users.containsKey(user.getUserID());
    }

    public synchronized int getOnlineUserNumber() {
        return users.size();
    }

    public void addUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        // Null is ignored, and the contains check stops one listener from being told twice.
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        countListeners.remove(listener);
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        stateListeners.remove(listener);
    }

    synchronized void setLocalUserId(long userId) {
        localUserId = userId;
        // Flags every stored user again, so users who entered before the id was known are marked
        // correctly afterwards.
        for (BaseUser user : users.values()) {
            user.setLocalUser(user.getUserID() == userId);
        }
    }

    synchronized long getLocalUserId() {
        return localUserId;
    }

    /**
     * Users entered the room (or the room sent its user list).
     */
    void onUsersEnter(RoomUserInfo[] infos) {
        List<BaseUser> added = new ArrayList<>();
        synchronized (this) {
            for (RoomUserInfo info : infos) {
                if (info == null) {
                    continue;
                }
                // Each info builds a new object, even for a known id, and replaces the old entry.
                BaseUser user = userFactory.createUser(info);
                user.setLocalUser(info.userId == localUserId);
                BaseUser old = users.put(info.userId, user);
                if (old != null) {
                    // The watch flag carries over from the replaced object, so a re-sent user
                    // keeps the local watch state.
                    user.setWatchVideo(old.hasWatchVideo());
                }
                added.add(user);
            }
        }
        Logger.info(TAG, "users enter: " + added.size() + ", online: " + getOnlineUserNumber());
        BaseUser[] array = added.toArray(new BaseUser[0]);
        // Each added user gets ATTR_ENTER with the whole batch as updateUsers. The count is then
        // sent once per batch, even when every info was null.
        for (BaseUser user : added) {
            notifyState(UserHelper.ATTR_ENTER, user, array);
        }
        notifyCount();
    }

    /**
     * A user left the room; returns the user that was removed, or null.
     */
    BaseUser onUserLeave(long userId) {
        BaseUser user;
        synchronized (this) {
            // For an unknown id nothing is notified and null is returned.
            user = users.remove(userId);
        }
        if (user != null) {
            notifyState(UserHelper.ATTR_LEAVE, user, new BaseUser[]{user});
            notifyCount();
        }
        return user;
    }

    /**
     * A user's state changed; a right change makes a user of the new role. Returns the changed
     * attribute bits.
     */
    int onUserUpdate(RoomUserInfo info) {
        BaseUser user;
        int changed;
        synchronized (this) {
            user = users.get(info.userId);
            if (user == null) {
                return 0;
            }
            changed = user.update(info);
            if ((changed & UserHelper.ATTR_RIGHT) != 0) {
                // A right change may need a user of another class, so a new one is built from the
                // updated info. The local, watch and share state are copied over.
                BaseUser newUser = userFactory.createUser(user.getRoomUserInfo());
                newUser.setLocalUser(user.isLocalUser());
                newUser.setWatchVideo(user.hasWatchVideo());
                // The info's share state is kept only if the updated user still has a share;
                // otherwise 0 is used.
                newUser.updateShareId(user.isMediaShareNone() ? 0 : info.mediaShareState, user.getMediaStreamType());
                users.put(info.userId, newUser);
                user = newUser;
            }
        }
        BaseUser[] array = new BaseUser[]{user};
        // Walks the single bits 1, 2, 4 up to 1024, one notification per set bit. Example: changed
        // 96 notifies ATTR_VIDEO (32), then ATTR_MAIN_SPEAKER (64).
        for (int bit = 1; bit <= UserHelper.ATTR_NICKNAME; bit <<= 1) {
            if ((changed & bit) != 0) {
                notifyState(bit, user, array);
            }
        }
        return changed;
    }

    /** Forgets every user, when the meeting ends. */
    synchronized void clear() {
        // Listeners are kept across meetings, and clearing sends no notification.
        users.clear();
        localUserId = 0;
    }

    private void notifyCount() {
        // The count is read when notifyCount is called, not when the posted task runs.
        int count = getOnlineUserNumber();
        HandlerUtils.postToMain(() -> {
            for (UserHelper.UserCountChangedListener listener : countListeners) {
                listener.onUserCountChanged(count);
            }
        });
    }

    private void notifyState(int attr, BaseUser user, BaseUser[] users) {
        for (UserHelper.UserStateUpdateListener listener : stateListeners) {
            if ((listener.getAttrMask() & attr) == 0) {
                continue;
            }
            // MAIN listeners are called directly when already on the UI thread and posted
            // otherwise. POSTING listeners always run on the caller's thread.
            if (listener.getThreadMode() == UserHelper.UserStateUpdateListener.ThreadMode.MAIN
                    && !UiHelper.isUiThread()) {
                HandlerUtils.postToMain(() -> listener.onUserStateUpdate(attr, user, users));
            } else {
                listener.onUserStateUpdate(attr, user, users);
            }
        }
    }
}
