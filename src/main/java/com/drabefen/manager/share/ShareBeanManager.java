package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meeting's share list, in the order the shares came, and the id of the one shown.
 */
public class ShareBeanManager {

    /**
     * Copy-on-write, so unsynchronized readers iterate a snapshot while add, remove and clear
     * change the list under the class lock.
     */
    private static final List<BaseShareBean> beans = new CopyOnWriteArrayList<>();
    private static volatile long showId = 0;

    /** Adds a share; a share with the same id is replaced in place. */
    public static synchronized void add(BaseShareBean bean) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getId() == bean.getId()) {
                beans.set(i, bean);
                return;
            }
        }
        beans.add(bean);
    }

    /** Removes a share; when it was shown, the first remaining share (if any) is shown. */
    public static synchronized void remove(long id) {
        // Removing inside this loop is allowed, since the loop runs over the old snapshot and
        // stops at once.
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                beans.remove(bean);
                break;
            }
        }
        // Keeps the shown share in the list: the first remaining share takes over, or 0 when the
        // list is empty.
        if (showId == id) {
            showId = beans.isEmpty() ? 0 : beans.get(0).getId();
        }
    }

    public static BaseShareBean getById(long id) {
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    /** The share at a list position, or null outside the list. */
    public static BaseShareBean getBeanByIndex(int index) {
        if (index < 0 || index >= beans.size()) {
            return null;
        }
        return beans.get(index);
    }

    /** Position of the shown share, or 0 when none is shown. */
    public static int getActiveIndex() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getId() == showId) {
                return i;
            }
        }
        // Also 0 when the first share is shown, so callers cannot tell "none shown" from "first
        // shown".
        return 0;
    }

    public static List<BaseShareBean> getBeans() {
        // A copy, so changing it leaves the share list as it is.
        return new ArrayList<>(beans);
    }

    public static List<BaseShareBean> getByType(RoomWndState.DataType type) {
        List<BaseShareBean> result = new ArrayList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Position of a share in the list, or -1. */
    public static int findSubByObject(BaseShareBean bean) {
        return beans.indexOf(bean);
    }

    public static long getShowId() {
        return showId;
    }

    /**
     * Not checked against the list; for an id that is not listed, getActiveIndex returns 0.
     */
    public static void setShowById(long id) {
        showId = id;
    }

    /** The screen share received from another user, or null. */
    public static VncShareBean getVncRecvBean() {
        for (BaseShareBean bean : beans) {
            if (bean instanceof VncShareBean && ((VncShareBean) bean).isRecv()) {
                return (VncShareBean) bean;
            }
        }
        return null;
    }

    /** Forgets every share, when the meeting ends. */
    public static synchronized void clear() {
        beans.clear();
        showId = 0;
    }
}
