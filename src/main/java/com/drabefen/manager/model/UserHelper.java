package com.drabefen.manager.model;

/**
 * Listener types of UserModel and the attribute bits that a state listener picks with its mask
 * (e.g. 96 = main speaker + video).
 */
public class UserHelper {

    /**
     * Each attribute is a single bit so masks can combine them. UserModel reports bits from 1 up
     * to ATTR_NICKNAME only, so a new bit must not be above it.
     */
    public static final int ATTR_ENTER = 1;
    public static final int ATTR_RIGHT = 2;
    public static final int ATTR_LEAVE = 4;
    /** The user's video channel list changed. */
    public static final int ATTR_AV_INFO = 8;
    public static final int ATTR_AUDIO = 16;
    public static final int ATTR_VIDEO = 32;
    public static final int ATTR_MAIN_SPEAKER = 64;
    public static final int ATTR_MEDIA_SHARE = 128;
    public static final int ATTR_VNC = 256;
    public static final int ATTR_NICKNAME = 1024;

    /** Told the number of users in the room whenever it changes. */
    public interface UserCountChangedListener {
        void onUserCountChanged(int count);
    }

    /**
     * Told of user state changes whose attribute bit is in attrMask, once per changed bit, on the
     * thread that threadMode names.
     */
    public abstract static class UserStateUpdateListener {

        public enum ThreadMode {
            /** Called on the main thread. */
            MAIN,
            /** Called on the thread that delivered the change. */
            POSTING
        }

        /**
         * A listener is called only for bits in this mask; a mask of 0 means it is never called.
         */
        private final int attrMask;
        private final ThreadMode threadMode;

        public UserStateUpdateListener(int attrMask, ThreadMode threadMode) {
            this.attrMask = attrMask;
            this.threadMode = threadMode;
        }

        public int getAttrMask() {
            return attrMask;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }

        /**
         * @param updateAttr  the attribute bit that changed
         * @param user        the user whose state changed
         * @param updateUsers every user that changed in the same update
         */
        public abstract void onUserStateUpdate(int updateAttr, BaseUser user, BaseUser[] updateUsers);
    }
}
