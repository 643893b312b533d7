package com.drabefen.fastmeetingcloud.model.update;

/**
 * Remembers whether the last update check found a newer version.
 */
public class CheckUpdateHelper {
    /**
     * Volatile, so a value set on one thread is seen on others.
     */
    private static volatile boolean updatable = false;

    public static void setUpdatable(boolean updatable) {
        CheckUpdateHelper.updatable = updatable;
    }
}
