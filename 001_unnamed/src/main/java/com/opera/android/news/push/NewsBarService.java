/*
 * Keeps a foreground notification for the news bar and tracks screen state around its refresh
 * schedule. onStartCommand promotes the service with the notification NewsNotifier hands over,
 * always under id 1337, so each later start replaces the same notification. onCreate registers two
 * receivers and onDestroy unregisters them. When the screen turns off, the scheduled refresh is
 * cancelled and the last refresh time is replaced by Long.MIN_VALUE. On unlock the schedule is
 * rebuilt from the stored elapsed time. Both receivers do nothing unless the notifier reports its
 * notification as shown.
 */
package com.opera.android.news.push;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorConverter;
import unnamed.ForegroundServiceHelper;
import unnamed.LogMessage;
import unnamed.NewsBarNotification;
import unnamed.NewsNotifier;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;

public final class NewsBarService extends Service {

    public final ForegroundServiceHelper logger =
            new ForegroundServiceHelper("NewsBarService", this);
    /**
     * Kept so onDestroy can unregister exactly the receivers registered in onCreate; SCREEN_OFF is
     * only delivered to receivers registered at runtime.
     */
    public final List<BroadcastReceiver> receivers =
            new ArrayList<>();
    /**
     * Set once a real notification has been shown; after that, a start with no pending
     * notification keeps the current foreground state instead of posting the placeholder.
     */
    public boolean foregrounded;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        {
            UserPresentReceiver receiver = new UserPresentReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            receivers.add(receiver);
            registerReceiver(receiver, filter);
        }
        {
            NewsScreenOffReceiver receiver = new NewsScreenOffReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            receivers.add(receiver);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        logger.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = NewsNotifier.getInstance().takePendingNotification();
        // A start with nothing to show is logged at sample rate 1, then a bare notification at
        // priority -2, the minimum, is posted and the service stops itself; startForeground still
        // runs before stopSelf, so a start that required foreground promotion is honoured.
        if (notification == null && !foregrounded) {
            ErrorConverter.reportSampled(new LogMessage("NewsBarService started with no notification"), 1f);
            NotificationBuilder builder =
                    new NotificationBuilder(this, NotificationChannels.newsChannel.id);
            builder.notificationObject.icon = R.drawable.icon;
            builder.priority = -2;
            builder.notificationObject.category = "status";
            builder.setContentText("");
            logger.startForeground(1337, builder.build());
            stopSelf();
            return START_NOT_STICKY;
        } else if (notification != null) {
            foregrounded = true;
            logger.startForeground(1337, notification);
        }
        // Also reached when the notification is null but foregrounded is true, leaving the
        // existing notification in place.
        return START_STICKY;
    }

    public static class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                NewsNotifier notifier = NewsNotifier.getInstance();
                if (!notifier.notificationShown) {
                    return;
                }
                long deadline = notifier.getLastRefreshTime();
                long now = SystemClock.uptimeMillis();
                long start = notifier.getTimeSinceLastRefresh();
                // MIN_VALUE is the marker NewsScreenOffReceiver leaves, meaning the screen went off
                // since the deadline was last set.
                if (deadline == Long.MIN_VALUE) {
                    // diff is the time left until the next refresh. Example: an interval of 60000
                    // and an elapsed value of 20000 leave 40000, so a refresh is scheduled 40000
                    // later with freshly loaded content.
                    long diff = NewsNotifier.NEWS_REFRESH_INTERVAL - start;
                    if (diff <= 0) {  // Past deadline whilst asleep
                        notifier.cancelScheduledRefresh(context);
                        notifier.scheduleAlarm(context);
                    } else {
                        long delta = now - start;
                        // Rebases the last refresh time to now minus the elapsed value and
                        // replaces the marker, so the elapsed time reads the same as before the
                        // screen went off.
                        notifier.setLastRefreshTime(delta);
                        NewsBarNotification content = NewsNotifier.createNewsBarLoader(context).load();
                        if (content != null) {
                            notifier.scheduleRefresh(context, diff, content);
                        } else {
                            // No refresh is queued when there is nothing to show; clearing the
                            // flag lets the next unlock, which then takes the else branch,
                            // schedule the alarm.
                            notifier.alarmScheduled = false;
                        }
                    }
                } else {
                    // Both branches call scheduleAlarm; nothing happens only when the deadline has
                    // passed and alarmScheduled is still set.
                    if (now < deadline) {
                        notifier.scheduleAlarm(context);
                    } else if (!notifier.alarmScheduled) {
                        notifier.scheduleAlarm(context);
                    }
                    // Otherwise the work is assumed to currently be pending,
                    // so we don't have to care
                }
            }
        }
    }

    public static class NewsScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                NewsNotifier notifier = NewsNotifier.getInstance();
                if (!notifier.notificationShown) {
                    return;
                }
                notifier.cancelScheduledRefresh(context);
                // The elapsed time must be read here, before the marker overwrites the last
                // refresh time on the next line.
                notifier.setShownTimeSinceRefresh(notifier.getTimeSinceLastRefresh());
                notifier.setLastRefreshTime(Long.MIN_VALUE);
            }
        }
    }
}
