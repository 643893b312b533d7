package com.drabefen.fastmeetingcloud.model.update;

/**
 * One way of checking for a newer version (update centre or the native private-server check).
 * The result goes once to mCallBack; isCheckFinished marks that it has gone.
 */
abstract class BaseCheckUpdate {
    /**
     * Holds the caller's callback from checkUpdate; the result goes here.
     */
    CheckUpdateManager.CheckUpdateCallBack mCallBack;
    boolean isCheckFinished = false;

    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);

    abstract void cancelCheckUpdate();
}
