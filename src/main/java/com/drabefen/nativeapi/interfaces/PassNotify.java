package com.drabefen.nativeapi.interfaces;

/**
 * Connection events of the PaaS online server.
 */
public interface PassNotify {

    /**
     * Success of a started loginOnlinePaas, whose result arrives through this notify.
     */
    void onOnline();

    /**
     * @param reason 0 on a normal logout, 36 when another terminal logged in with this account
     */
    void onOffline(int reason);

    void onReadyReconnect();

    void onReconnectStart();

    /**
     * Ends a reconnect that onReconnectStart began; onReconnectFail is the other outcome.
     */
    void onReconnectSuccess();

    void onReconnectFail(int reason);

    void onMediaSessionStateChanged(int sessionState);

    /**
     * Asked before each reconnect attempt.
     *
     * @return 1 reconnect, 0 wait (no network), 2 stop reconnecting
     */
    int needReconnect();
}
