/*
 * Handles push-notification intents through a JobIntentService queue and decides for each
 * notification whether to show it now or park it in the store's pending list while the keyguard is
 * locked. Intents are built by the static helpers and enter through dispatchIntent. onHandleWork
 * switches on the action: new pushes go through parse, handleReceived, deferOrShow and
 * showNotification, while the process-pending action replays deferred entries. If anything is left
 * over, scheduleRetry starts PendingNotificationWorker and a UserPresentRegistrar that both resend
 * the process-pending intent; once nothing is left, both are torn down. Statistics go to EventBus
 * at each stage when reportStats is set.
 */
package com.opera.android.gcm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.JobIntentService;

import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;

import java.util.Collections;
import java.util.List;

import unnamed.AppServices;
import unnamed.PushNotificationType;
import unnamed.DataStore;
import unnamed.UserPresentRegistrar;
import unnamed.ErrorCode;
import unnamed.ErrorConverter;
import unnamed.ErrorReporter;
import unnamed.EventBus;
import unnamed.EventSource;
import unnamed.PushNotificationOutcome;
import unnamed.FeedMode;
import unnamed.IntentUtils;
import unnamed.NewsNotifier;
import unnamed.OperationTypes;
import unnamed.PushNotification;
import unnamed.PushTokenTracker;
import unnamed.ReportedException;
import unnamed.StoreFactory;

public class PushNotificationService extends JobIntentService {
    /**
     * parser and store are set only by initialize; onHandleWork and handleReceived do nothing
     * while either is null.
     */
    public OperationTypes parser;
    public StoreFactory store;

    // Compatibility settings down from Android Marshmallow.
    public DataStore legacyNotifier;

    /**
     * No-argument constructor for the system to create the service; the fields are filled in later
     * by onCreate through initialize.
     */
    public PushNotificationService() {
    }

    /**
     * Builds a usable instance straight from a context without going through onCreate, so
     * NewsNotifier and PushTokenTracker are not started on this path.
     */
    public PushNotificationService(Context context) {
        initialize(context);
    }

    public static Intent createNewPushIntent(Context context, Bundle kwargs) {
        return buildIntent(context, "com.opera.android.gcm.NEW_PUSH_NOTIFICATION", kwargs);
    }

    /**
     * Unlike buildIntent, this intent targets PushNotificationInternalReceiver explicitly; a null
     * or empty bundle adds no extras.
     */
    public static Intent createInternalIntent(Context context, String action, Bundle kwargs) {
        Intent intent = new Intent(action);
        intent.setClass(context, PushNotificationInternalReceiver.class);
        if ((kwargs != null) && !kwargs.isEmpty()) {
            intent.putExtras(kwargs);
        }
        return intent;
    }

    /**
     * Every intent dispatched here shares the fixed job id 0x7FFFFFFA. An IllegalArgumentException
     * from enqueueWork is reported and swallowed, so that intent is dropped.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        try {
            JobIntentService.enqueueWork(context, PushNotificationService.class, 0x7FFFFFFA, intent);
        } catch (IllegalArgumentException ex) {
            ErrorConverter.report(ex);
        }
    }

    public static Intent createProcessPendingIntent(Context context) {
        return buildIntent(context, "com.opera.android.gcm.PROCESS_PENDING_AND_ACTIVE_NOTIFICATIONS", null);
    }

    /**
     * Refresh intents go to the internal receiver rather than straight into this service's queue.
     */
    public static Intent createRefreshIntent(Context context, Bundle kwargs) {
        return createInternalIntent(context, "com.opera.android.gcm.REFRESH_PUSH_NOTIFICATION", kwargs);
    }

    /**
     * No component is set here; extras are copied only when the bundle is non-empty.
     */
    public static Intent buildIntent(Context context, String action, Bundle kwargs) {
        Intent intent = new Intent(action);
        if ((kwargs != null) && !kwargs.isEmpty()) {
            intent.putExtras(kwargs);
        }
        return intent;
    }

    /**
     * Reads the app's own targetSdkVersion, not the device level. If the package lookup fails it
     * answers false, which skips the Oreo-only scheduling and teardown paths.
     */
    public static boolean targetsOreoOrLater(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            return appInfo.targetSdkVersion >= Build.VERSION_CODES.O;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks whether the push-notification may be displayed at the current time.
     * Notifications restricted to an unlocked device are held back while the keyguard is locked.
     */
    public static boolean canShowNow(Context context, PushNotification notification) {
        // Only UNLOCKED notifications can be held back; any other showState returns true.
        boolean result = true;

        if (notification.showState == PushNotification.ShowState.UNLOCKED) {
            KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // inKeyguardRestrictedInputMode is deprecated from P on, so newer systems ask
            // isKeyguardLocked instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (kgMgr.isKeyguardLocked()) {
                    result = false;
                }
            } else {
                if (kgMgr.inKeyguardRestrictedInputMode()) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Must run before any work is handled, and store is built from parser, so the order matters.
     * legacyNotifier is created only below M and stays null otherwise, which switches off every
     * legacy branch in this class.
     */
    public final void initialize(Context context) {
        this.parser = new OperationTypes(context);
        this.store = new StoreFactory(context, this.parser);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.legacyNotifier = new DataStore(this.store);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Work that arrives before initialize has run is ignored.
        if ((this.parser == null) || (this.store == null)) {
            return;
        }

        String action = IntentUtils.getIntentAction(intent);
        if (action == null) {
            return;
        }

        Bundle kwargs = intent.getExtras();
        // Choose which type of the push notification should be processed.
        switch (action) {
            // A parse failure is reported together with the raw extras. Unless report_stats is
            // false, it is also turned into a RECEIVED and a FAILED event, so the lost push still
            // shows up in the statistics.
            case "com.opera.android.gcm.NEW_PUSH_NOTIFICATION": {
                try {
                    handleReceived(this, this.parser.parse(this, kwargs, true));
                } catch (IllegalArgumentException e) {
                    String msg = "Push data invalid: " + e.toString();
                    String info = new StringBuilder(action).append(";").append(kwargs.toString()).toString();
                    ErrorReporter.report(msg, info, 1);

                    // Stats only.
                    if (!kwargs.getBoolean("report_stats", true)) {
                        break; // switch
                    }

                    // Missing keys read as -1, and either lookup can yield null, which the chain
                    // below allows for.
                    int originValue = kwargs.getInt("origin", -1);
                    PushNotification.Origin origin = PushNotification.Origin.fromValue(originValue);

                    int newsBackendValue = kwargs.getInt("news_backend", -1);
                    FeedMode newsBackend = FeedMode.fromValue(newsBackendValue);

                    ErrorCode errorCode;
                    // A NEWSFEED origin wins over any backend. Otherwise a known backend decides
                    // between DISCOVER and NEWS, and only after that do APPBOY and FIREBASE
                    // origins count. For example, origin FIREBASE with backend Discover gives
                    // DISCOVER.
                    if ((origin == null) && (newsBackend == null)) {
                        errorCode = ErrorCode.OTHER;
                    } else if (origin == PushNotification.Origin.NEWSFEED) {
                        errorCode = ErrorCode.NEWSFEED;
                    } else if (newsBackend != null) {
                        if (newsBackend == FeedMode.Discover) {
                            errorCode = ErrorCode.DISCOVER;
                        } else {
                            errorCode = ErrorCode.NEWS;
                        }
                    } else if (origin == PushNotification.Origin.APPBOY) {
                        errorCode = ErrorCode.APPBOY;
                    } else if (origin == PushNotification.Origin.FIREBASE) {
                        errorCode = ErrorCode.FIREBASE;
                    } else {
                        errorCode = ErrorCode.OTHER;
                    }

                    // These events carry no notification object, so category, channel and priority
                    // are filled in by hand.
                    PushNotificationEvent receivedEvent = new PushNotificationEvent(null);
                    receivedEvent.category = EventSource.RECEIVED;
                    receivedEvent.channel = errorCode;
                    receivedEvent.priority = PushNotificationType.PUSH;
                    EventBus.post(receivedEvent);
                    PushNotificationEvent failedEvent = new PushNotificationEvent(null);
                    failedEvent.category = EventSource.FAILED;
                    failedEvent.channel = errorCode;
                    failedEvent.priority = PushNotificationType.PUSH;
                    failedEvent.details = PushNotificationOutcome.INVALID_DATA;
                    EventBus.post(failedEvent);
                }
            }
            break;

            // Re-shows the notification with byUser true, which skips the SHOW statistics in
            // showNotification and posts RELOAD and REFRESHED events instead. A bundle that cannot
            // be parsed is dropped silently.
            case "com.opera.android.gcm.REFRESH_PUSH_NOTIFICATION": {
                PushNotification notification;
                try {
                    notification = this.parser.parse(this, kwargs, true);
                } catch (IllegalArgumentException e) {
                    break; // switch
                }
                if (this.showNotification(this, notification, true)) {
                    if (notification.reportStats) {
                        EventBus.post(new NotificationEvent(
                                NotificationEvent.NotificationAction.RELOAD,
                                notification.getDisplayType(), notification.getSource(), true));
                        PushNotificationEvent refreshEvent =
                                new PushNotificationEvent.Builder(EventSource.REFRESHED, notification).event;
                        refreshEvent.canShow = true;
                        EventBus.post(refreshEvent);
                    }
                }
            }
            break;

            // Replays the pending list if it holds anything. Otherwise it re-posts the first
            // active news notification on M and up, or re-shows the legacy active ones below M.
            // foundMore then decides whether polling continues.
            case "com.opera.android.gcm.PROCESS_PENDING_AND_ACTIVE_NOTIFICATIONS": {
                List<PushNotification> storageNotifications = this.store.loadPending();
                boolean foundMore;
                if (!storageNotifications.isEmpty()) {
                    // The list is cleared before delivery because deferOrShow appends any
                    // notification that still cannot be shown. Loading it again afterwards
                    // therefore tells whether anything was deferred once more.
                    this.store.savePending(Collections.<PushNotification>emptyList());
                    for (PushNotification notification : storageNotifications) {
                        // Discardable entries are not written back, which drops them for good.
                        if (notification.shouldDiscard()) {
                            continue;
                        }

                        tryDeliver(this, notification);
                    }

                    foundMore = !this.store.loadPending().isEmpty();
                } else {
                    foundMore = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        StatusBarNotification[] activeNotifications = null;
                        try {
                            // A failure here leaves the array null, and the code treats that as
                            // having no active notifications.
                            activeNotifications = notificationManager.getActiveNotifications();
                        }
                        catch (Exception exception) {}

                        if (activeNotifications != null && activeNotifications.length > 0) {
                            // Only the first active notification is inspected. It is re-posted
                            // with a fresh when time only if it is tagged "news" and carries
                            // FLAG_ONLY_ALERT_ONCE, so the update does not alert the user again.
                            StatusBarNotification statusBarNotification = activeNotifications[0];
                            Notification notification = statusBarNotification.getNotification();
                            String tag = statusBarNotification.getTag();
                            if ("news".equals(tag)) {
                                if ((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0) {
                                    notification.when = System.currentTimeMillis();
                                    try {
                                        notificationManager.notify(tag, statusBarNotification.getId(), notification);
                                        // A successful re-post counts as more work and keeps the
                                        // periodic check alive.
                                        foundMore = true;
                                    }
                                    catch (RuntimeException rex) {
                                        ReportedException.report("NEWS_WAKE", rex);
                                    }
                                }
                            }
                        }
                    } else if (this.legacyNotifier != null) {
                        // Below M, each legacy active notification goes through deferOrShow with
                        // byUser true, so it is re-shown or moved to pending without SHOW
                        // statistics.
                        List<PushNotification> activeNotifications = this.legacyNotifier.getActive();
                        for (PushNotification notification : activeNotifications) {
                            deferOrShow(this, notification, true);
                        }
                        foundMore = !activeNotifications.isEmpty();
                    }
                }

                if (foundMore) {
                    // Delay processing to some time later.
                    scheduleRetry();
                } else {
                    // Not required anymore since there are no push-notifications that are required update.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetsOreoOrLater(getApplicationContext())) {
                        // Cancel periodic push-notification lookup.
                        PendingNotificationWorker.cancelPendingWork();
                        // The registrar is unregistered and the global cleared, so the next
                        // scheduleRetry creates a fresh one.
                        UserPresentRegistrar downloadStore = AppServices.downloadStore;
                        if (downloadStore != null) {
                            downloadStore.unregister();
                            AppServices.downloadStore = null;
                        }
                    }
                }
            }
            break;

            case "com.opera.android.gcm.REMOVE_NOTIFICATION": {
                // Removal broadcasts only matter for the legacy store; on M and up this action
                // does nothing.
                if (this.legacyNotifier == null) {
                    break; // switch
                }
                // getInt yields 0 if the id extra is absent.
                int id = kwargs.getInt("id");
                this.legacyNotifier.remove(id);
            }
            break;
        }
    }

    /**
     * Posts RECEIVE and RECEIVED statistics when reportStats is set, then drops discardable
     * notifications. Otherwise it returns what deferOrShow returns. Any false result, whether the
     * notification was deferred or not displayable, schedules a retry.
     */
    public boolean handleReceived(Context context, PushNotification notification) {
        if (this.parser == null || this.store == null) {
            return false;
        }

        if (notification.reportStats) {
            EventBus.post(new NotificationEvent(
                    NotificationEvent.NotificationAction.RECEIVE,
                    notification.getDisplayType(), notification.getSource(), canShowNow(context, notification)));
            PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.RECEIVED, notification);
            boolean canShow = canShowNow(context, notification);
            PushNotificationEvent receivedEvent = builder.event;
            receivedEvent.canShow = canShow;
            EventBus.post(receivedEvent);
        }

        if (notification.shouldDiscard()) {
            return false;
        } else {
            boolean showed = this.deferOrShow(context, notification, false);
            if (!showed) {
                // Delay processing to some time later.
                this.scheduleRetry();
            }
            return showed;
        }
    }

    /**
     * When the notification cannot be shown yet, it goes to the end of the pending list,
     * onDeferred is called and false is returned. Otherwise the result of showNotification is
     * passed through. byUser only controls whether SHOW statistics are posted.
     */
    public final boolean deferOrShow(Context context, PushNotification notification, boolean byUser) {
        if (!canShowNow(context, notification)) {
            List<PushNotification> notifications = this.store.loadPending();
            // Removing before adding keeps a single copy of each equal notification, as judged by
            // equals, and moves it to the end.
            notifications.remove(notification);
            notifications.add(notification);
            this.store.savePending(notifications);
            notification.onDeferred();
            return false;
        }

        return this.showNotification(context, notification, byUser);
    }


    /**
     * Delivery path for replayed pending entries; it passes byUser false, so a successful show
     * posts SHOW statistics.
     */
    public final boolean tryDeliver(Context context, PushNotification notification) {
        return deferOrShow(context, notification, false);
    }

    /**
     * Returns false and posts a FAILED NOT_DISPLAYABLE event for a notification that cannot be
     * displayed. Otherwise it attaches the legacy delete hook, posts SHOW and SHOWN unless byUser
     * is set, calls show and returns true.
     */
    public final boolean showNotification(Context context, PushNotification notification, boolean byUser) {
        if (!notification.isDisplayable()) {
            if (notification.reportStats) {
                PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.FAILED, notification);
                builder.event.details = PushNotificationOutcome.NOT_DISPLAYABLE;
                boolean canShow = canShowNow(context, notification);
                PushNotificationEvent failedEvent = builder.event;
                failedEvent.canShow = canShow;
                EventBus.post(failedEvent);
            }
            return false;
        }

        if (this.legacyNotifier != null) {
            Bundle kwargs = new Bundle();
            // Below M, a delete intent carrying the notification id is attached, so dismissing the
            // notification broadcasts REMOVE_NOTIFICATION with that id to
            // PushNotificationInternalReceiver.
            kwargs.putInt("id", notification.id);
            Intent intent = createInternalIntent(context, "com.opera.android.gcm.REMOVE_NOTIFICATION", kwargs);
            // A random request code keeps each PendingIntent distinct rather than matching one
            // created earlier for another notification.
            notification.deleteIntent = PendingIntent.getBroadcast(context, IntentUtils.nextRandomInt(), intent, 0);
        }

        if (!byUser && notification.reportStats) {
            NotificationEvent.NotificationSource source = notification.getSource();
            // canShow here reports whether showState is ANY, not the keyguard check that the other
            // events use.
            boolean enabled = (notification.showState == PushNotification.ShowState.ANY);
            EventBus.post(new NotificationEvent(NotificationEvent.NotificationAction.SHOW, notification.getDisplayType(), source, enabled));
            PushNotificationEvent shownEvent = new PushNotificationEvent.Builder(EventSource.SHOWN, notification).event;
            shownEvent.canShow = enabled;
            EventBus.post(shownEvent);
        }

        notification.show(context, true);

        // Compatibility settings down from Android Marshmallow.
        if (this.legacyNotifier != null) {
            this.legacyNotifier.activeStore.save(Collections.singletonList(notification));
        }

        return true;
    }

    /**
     * Acts only when the device runs O or later and the app also targets O or later. It enqueues
     * the periodic worker, which KEEP leaves in place if it already exists. If no registrar exists
     * yet, it also creates one whose callback dispatches a process-pending intent.
     */
    public final void scheduleRetry() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetsOreoOrLater(getApplicationContext())) {
            // Need to check pending push-notifications periodically.
            PendingNotificationWorker.schedulePendingWork();
            if (AppServices.downloadStore == null) {
                // Kept in a global so later calls reuse it; the process-pending branch unregisters
                // and clears it once nothing is left.
                AppServices.downloadStore = new UserPresentRegistrar(AppServices.appContext, new Runnable() {
                    @Override
                    public void run() {
                        dispatchIntent(AppServices.appContext, createProcessPendingIntent(AppServices.appContext));
                    }
                });
            }
        }
    }

    @Override
    public void onCreate() {
        // initialize has to run here because the system builds the service with the no-argument
        // constructor; NewsNotifier and PushTokenTracker are started on each creation.
        super.onCreate();
        initialize(this);
        NewsNotifier.getInstance().start(this);
        PushTokenTracker.init();
    }
}
