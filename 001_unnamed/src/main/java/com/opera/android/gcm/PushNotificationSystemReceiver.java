package com.opera.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the system's user-present broadcast: once the user unlocks the device, the service
 * processes its pending notifications again.
 */
public class PushNotificationSystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            PushNotificationService.dispatchIntent(context, PushNotificationService.createProcessPendingIntent(context));
        }
    }
}
