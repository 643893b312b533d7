package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.log.Logger;

/**
 * Base of the login and room-list screens: when a link or another app starts a meeting or a login
 * (LoadingActivity's "BROADCAST_INTENT_ENTER_MEETING"), the screen closes so the new start does
 * not land on top of an old session.
 */
public class LinkEnterFinishActivity extends BaseActivity {
    private static final String TAG = "LinkEnterFinishActivity";
    private static final String ACTION_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

    private final BroadcastReceiver enterMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "enter meeting from outside, finish " + LinkEnterFinishActivity.this.getClass().getSimpleName());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen, not only while it shows, so a screen lower
        // in the back stack closes too.
        registerReceiver(enterMeetingReceiver, new IntentFilter(ACTION_ENTER_MEETING));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which pairs it with the registration in onCreate.
        unregisterReceiver(enterMeetingReceiver);
        super.onDestroy();
    }
}
