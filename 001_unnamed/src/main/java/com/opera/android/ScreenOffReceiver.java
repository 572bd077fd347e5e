package com.opera.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.EventBus;

/**
 * Posts an Event on the bus when the screen goes off. SCREEN_OFF reaches only receivers
 * registered at run time, with an IntentFilter for Intent.ACTION_SCREEN_OFF.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    public static class Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            EventBus.post(new Event());
        }
    }
}
