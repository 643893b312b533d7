/*
 * Reports the outcome of an update check: failure with a code, no update needed, or a newer
 * version.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Answer of a ClientUpdate check.
 */
public interface ClientUpdateNotify {

    void onCheckUpdateFail(int errorCode);

    void onNotNeedUpdate();

    void onNeedUpdate(boolean mustBeUpdate, String upgradeVersion, String[] downloadUrls);
}
