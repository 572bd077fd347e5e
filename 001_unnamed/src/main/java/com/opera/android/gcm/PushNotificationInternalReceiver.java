package com.opera.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the service's own broadcasts (refresh, remove) and hands them to the service.
 */
public class PushNotificationInternalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationService.dispatchIntent(context, intent);
    }
}
