/*
 * Foreground service that keeps an ongoing notification shown while it runs. startTabsService
 * starts it in foreground form, and onStartCommand builds the notification and promotes the
 * service. Tapping the notification sends the close-all broadcast to PrivateTabsBroadcastReceiver,
 * which stops this service. Removing the app task also stops it.
 */
package com.opera.android.browser;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.opera.mini.nativc.R;

import androidx.core.content.ContextCompat;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;

public class PrivateTabsService extends Service {

    private static final int PRIVATE_NOTIFY_ID = 1340;

    public static void startTabsService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, PrivateTabsService.class));
    }

    public static void stopTabsService(Context context) {
        context.stopService(new Intent(context, PrivateTabsService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only in started form.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationBuilder notificationBuilder = new NotificationBuilder(this, NotificationChannels.privateTabsChannel.id);
        notificationBuilder.notification.icon = R.drawable.ghost_icon;
        notificationBuilder.setContentTitle(getResources().getString(R.string.private_tabs_notification_title));
        notificationBuilder.setContentText(getResources().getString(R.string.private_tabs_notification_message));
        notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        notificationBuilder.contentIntent = PendingIntent.getBroadcast(this, 0, PrivateTabsBroadcastReceiver.createCloseAllIntent(this), PendingIntent.FLAG_ONE_SHOT);

        // Needed after startForegroundService, because the platform requires a service started
        // that way to call startForeground promptly.
        startForeground(PRIVATE_NOTIFY_ID, notificationBuilder.build());
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        stopSelf();
    }
}
