/*
 * Drives a news-bar notification that shows one article at a time. A lazily created singleton
 * registers, on the main thread, listeners for settings, news categories, feed mode and news-feed
 * data, and each of them ends in refresh. refresh hides the bar when it is disabled and otherwise
 * calls fetchAndShow. fetchAndShow runs a background task that either reuses the notification the
 * NewsBarLoader stored or builds a new article Bundle, hands it to PushNotificationService, and
 * retries with doubling delays while nothing is shown. showNotification saves what was shown,
 * records refresh times in preferences and sets an alarm for the next refresh, and a notification
 * for NewsBarService passes through a field guarded by lock.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.opera.android.gcm.PushNotificationService;
import com.opera.android.news.push.NewsBarService;
import com.opera.android.settings.SettingChangedEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class NewsNotifier {

    public final SharedPreferences prefs;
    public boolean started;
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static NewsNotifier instance;
    public NewsFeedListener newsFeedListener;
    /**
     * Guarded by lock, filled by setPendingNotification and emptied by takePendingNotification.
     */
    public Notification pendingNotification;
    public final Object lock = new Object();
    /**
     * True from showNotification until hideNotification. While true, refresh skips unforced
     * refreshes and failed fetches are not retried.
     */
    public boolean notificationShown;
    /**
     * Exponent of the retry delay in fetchAndShow, reset to 0 after a successful fetch.
     */
    public int retryCount;
    public RefreshCallback listener;
    /**
     * Set while a fetch task runs, so any fetchAndShow call in that time returns without starting
     * another.
     */
    public volatile boolean refreshing;
    public boolean alarmScheduled;

    public static final long NEWS_REFRESH_INTERVAL =
            TimeUnit.MINUTES.toMillis(20);
    public static final long RETRY_BASE_DELAY =
            TimeUnit.MILLISECONDS.toMillis(100);

    public NewsNotifier() {
        new HashSet<>(Arrays.asList(3, 12, 25));
        prefs = AppServices.getPreferences(PrefCategory.NEWSFEED);
        // Registration is posted to the main thread, so no listener is attached yet when the
        // constructor returns.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                EventBus.register(new SettingsListener());

                SessionRegistry newsEventHub = AppServices.getSessionRegistry();
                ArticleWatcher articleWatcher = new ArticleWatcher();
                newsEventHub.getCategoryManager().addListener(articleWatcher);

                ModeStore pushTracker = LeanplumManager.getPushTracker();
                pushTracker.updateSource();
                FeedMode activeSource = pushTracker.activeSource;
                // If the push tracker's source is already NewsFeed, the data listener is attached
                // now; otherwise it waits for a mode-change callback.
                if (activeSource == FeedMode.NewsFeed) {
                    onNewsFeedReady(NewsNotifier.this, FeedMode.NewsFeed);
                } else {
                    LeanplumManager.getPushTracker().observers.add(new ModeStore.ModeChangeListener() {
                        @Override
                        public void onChanged(FeedMode feedMode) {
                            onNewsFeedReady(NewsNotifier.this, feedMode);
                        }
                    });
                }
            }
        });
    }

    public static NewsNotifier getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new NewsNotifier();
        return instance;
    }

    public static void onNewsFeedReady(NewsNotifier notifier, FeedMode feedMode) {
        // At most one NewsFeedListener is ever attached, and only for the NewsFeed mode; other
        // modes are ignored.
        if (notifier.newsFeedListener == null && feedMode == FeedMode.NewsFeed) {
            notifier.newsFeedListener = notifier.new NewsFeedListener();
            AppServices.getSessionRegistry().getFeedManager().feedbackManager.addListener(notifier.newsFeedListener);
        }
    }

    public static NewsBarLoader createNewsBarLoader(Context context) {
        return new NewsBarLoader(context, new OperationTypes(context));
    }

    public class SettingsListener {
        private SettingsListener() {
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            // Only these two setting keys force a refresh, and every other change is ignored.
            if (event.key.equals("news_notifications") ||
                    event.key.equals("start_page_tabs")) {
                NewsNotifier.this.refresh(AppServices.appContext, true);
            }
        }
    }

    public class NewsFeedListener implements AccountListener {
        private NewsFeedListener() {
        }

        @Override
        public void onReset() {
            // onReset registers this listener again with the feedback manager.
            AppServices.getSessionRegistry().getFeedManager().feedbackManager.addListener(this);
        }

        @Override
        public void onValue(Object data) {
            NewsSettings newsSettings = (NewsSettings) data;
            if (newsSettings != null) {
                // Any non-null news settings value triggers an unforced refresh, which does
                // nothing while a notification is shown.
                refresh(AppServices.appContext, false);
            }
        }
    }

    public final long getLastRefreshTime() {
        return prefs.getLong("NOTIFICATION_NEWS_BAR_REFRESH_TIME", 0);
    }

    public final void setLastRefreshTime(long time) {
        prefs.edit()
                .putLong("NOTIFICATION_NEWS_BAR_REFRESH_TIME", time)
                .apply();
    }

    public final long getTimeSinceLastRefresh() {
        long lastRefreshTime = getLastRefreshTime();
        long now = SystemClock.uptimeMillis();

        // When the stored time equals Long.MIN_VALUE, the refresh time is rebuilt as now minus the
        // stored elapsed-time value.
        if (lastRefreshTime == Long.MIN_VALUE) {
            lastRefreshTime = now - prefs.getLong("NOTIFICATION_NEWS_BAR_SHOWN_TIME_SINCE_LAST_REFRESH", 0);
        }
        // uptimeMillis restarts at boot, so a stored time ahead of now reports a full interval.
        // For example, a last refresh of 5,000 with now at 3,000 yields 1,200,000, and the next
        // alarm fires without delay.
        if (now < lastRefreshTime) {
            return NEWS_REFRESH_INTERVAL;
        }
        return now - lastRefreshTime;
    }

    public final void setShownTimeSinceRefresh(long time) {
        prefs.edit()
                .putLong("NOTIFICATION_NEWS_BAR_SHOWN_TIME_SINCE_LAST_REFRESH", time)
                .apply();
    }

    public interface RefreshCallback {
        void onRefreshed(boolean success);
    }

    public class ArticleWatcher implements AccountListener, ConfigSource.NewsListener, ModeStore.ModeChangeListener {
        /**
         * Last category seen, null until the first value arrives.
         */
        public FeedId currentNewsSource;

        public ArticleWatcher() {
            LeanplumManager.getPushTracker()
                    .observers.add(this);
        }

        @Override
        public void onChanged(FeedMode feedMode) {
            NewsNotifier.this.refresh(AppServices.appContext, true);
        }

        @Override
        public void onReset() {
            AppServices.getSessionRegistry().getCategoryManager().addListener(this);
        }

        @Override
        public void onNewsChanged() {
            NewsNotifier.this.refresh(AppServices.appContext, true);
        }

        @Override
        public void onValue(Object data) {
            CategorySelection categorySelection = (CategorySelection) data;
            if (categorySelection != null) {
                FeedId oldFeedId = currentNewsSource;
                currentNewsSource = categorySelection.category;
                // The first selection is only recorded, and later ones refresh only when the
                // category actually changes.
                if (oldFeedId != null && !oldFeedId.equals(currentNewsSource)) {
                    NewsNotifier.this.refresh(AppServices.appContext, false);
                }
            }
        }
    }

    public final void cancelScheduledRefresh(Context context) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when no matching one
        // exists. alarmScheduled is cleared in either case.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                PushNotificationService.createRefreshIntent(context, (Bundle) null),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        }
        alarmScheduled = false;
    }

    public final void scheduleRefresh(Context context, long delay, NewsBarNotification newsBarNotification) {
        boolean isInteractive;

        PowerManager powerManager = (PowerManager)
                context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isInteractive = powerManager.isInteractive();
        } else {
            isInteractive = powerManager.isScreenOn();
        }
        // With the screen off no alarm is set, and alarmScheduled keeps its previous value.
        if (!isInteractive) {
            return;
        }
        Intent createIntent = newsBarNotification.createRefreshIntent();
        createIntent.putExtra("news_bar_from_auto_refresh", true);
        // FLAG_UPDATE_CURRENT with request code 0 reuses a matching PendingIntent and replaces its
        // extras.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, createIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so a refresh that
        // falls due during sleep fires on the next wake.
        long elapsedRealtime = SystemClock.elapsedRealtime() + delay;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, elapsedRealtime, broadcast);
        alarmScheduled = true;
    }

    /**
     * Schedules the next automatic refresh for what is left of the interval since the last one,
     * with the notification the news bar stored; with none stored, nothing is scheduled.
     */
    public final void scheduleAlarm(Context context) {
        NewsBarNotification notification = createNewsBarLoader(context).load();
        if (notification != null) {
            // Example: a refresh 5 minutes ago gives a 15-minute delay, while one 25 minutes ago
            // gives -5, which is clamped to 0.
            scheduleRefresh(context, Math.max(0, NEWS_REFRESH_INTERVAL - getTimeSinceLastRefresh()),
                    notification);
        }
    }

    public void setPendingNotification(Context context, Notification notification) {
        synchronized (lock) {
            pendingNotification = notification;
        }
        // The service is started after the notification is stored under the lock.
        ColorUtils.startServiceSafely(context, new Intent(context, NewsBarService.class));
    }

    public void showNotification(Context context, NewsBarNotification notification) {
        int i = notification.refreshCount + 1;
        // Stores refreshCount + 1 as the shown-articles count, writing only when it differs;
        // buildBundle sends it back as news_refresh_count.
        if (i != prefs.getInt("news_bar_shown_articles", 0)) {
            BuilderUtil.putIntPref(prefs, "news_bar_shown_articles", i);
        }

        NotificationAction action = notification.payload;

        NewsBarLoader newsBarLoader = createNewsBarLoader(context);
        // Saves a one-element list, and fetchAndShow and scheduleAlarm read the loader back
        // through load.
        newsBarLoader.save(Collections.<PushNotification>singletonList(notification));

        // The refresh time and the zeroed elapsed value feed getTimeSinceLastRefresh, and the
        // full-interval alarm below schedules the next refresh.
        setLastRefreshTime(SystemClock.uptimeMillis());
        setShownTimeSinceRefresh(0);
        notificationShown = true;

        scheduleRefresh(context, NEWS_REFRESH_INTERVAL, notification);

        if (listener != null) {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again inside the posted task, because it may have been
                    // cleared since the check above.
                    RefreshCallback refreshCallback = listener;
                    if (refreshCallback != null) {
                        refreshCallback.onRefreshed(true);
                    }
                }
            });
        }
    }

    public void refresh(Context context, boolean force) {
        boolean enabled = AppUtils.shouldShowNewsFeed() && isEnabled();
        // Disabled when the news feed is off or notification_bar_enabled is false, which is the
        // default. The bar is then hidden whether it was shown or not.
        if (!enabled) {
            hideNotification(context);
        } else if (!notificationShown || force) {
            if (isEnabled()) {
                fetchAndShow(context);
            } else {
                hideNotification(context);
            }
        }
    }

    public final void fetchAndShow(Context context) {
        MainThreadUtils.initialize();
        if (refreshing) {
            return;
        }
        // Set before the task starts and cleared at the end of onPostExecute, on success or
        // failure.
        refreshing = true;
        TaskRunner.execute(new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voidArr) {
                // A stored notification is reused: it is shown fresh when nothing is on screen, or
                // its refresh intent is sent when one is. With none stored, a new article bundle
                // is fetched, and no bundle means failure.
                NewsBarNotification notification = createNewsBarLoader(context).load();
                if (notification != null) {
                    if (!notificationShown) {
                        notification.refreshState = NewsArticleNotification.RefreshState.SHOW;
                        PushNotificationService pushNotificationService =
                                new PushNotificationService(context);
                        return pushNotificationService.handleReceived(context, notification);
                    }
                    PushNotificationService.dispatchIntent
                            (context,
                                    notification.createRefreshIntent()
                                            .setClass(context, PushNotificationService.class));
                } else {
                    Bundle fetchBundle = fetchBundle(context);
                    if (fetchBundle == null) {
                        return false;
                    }
                    PushNotificationService.dispatchIntent(context,
                            PushNotificationService.createNewPushIntent(context, fetchBundle));
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean success) {
                if (!success) {
                    if (!notificationShown) {
                        // A failure while nothing is shown retries after 100 * 2^retryCount ms, so
                        // the third consecutive failure waits 400 ms.
                        long delay = RETRY_BASE_DELAY * (1 << retryCount);
                        MainThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchAndShow(context);
                            }
                        }, delay);
                        retryCount++;
                    }
                } else {
                    retryCount = 0;
                }
                RefreshCallback refreshCallback = listener;
                if (refreshCallback != null) {
                    refreshCallback.onRefreshed(success);
                }
                // Cleared after the retry is posted, and the retry runs at least 100 ms later, so
                // this flag does not block it.
                refreshing = false;
            }
        }, new Void[0]);
    }

    public boolean isEnabled() {
        // Off unless the notification_bar_enabled preference was set.
        return prefs.getBoolean("notification_bar_enabled", false);
    }

    public final void hideNotification(Context context) {
        MainThreadUtils.initialize();
        // Stops the service, cancels any pending alarm and reports false to the listener
        // synchronously, unlike the posted callback in showNotification.
        context.stopService(new Intent(context, NewsBarService.class));
        cancelScheduledRefresh(context);
        notificationShown = false;
        RefreshCallback refreshCallback = listener;
        if (refreshCallback != null) {
            refreshCallback.onRefreshed(false);
        }
    }

    public void start(Context context) {
        MainThreadUtils.initialize();
        // Later calls do nothing. Refresh is hooked to RecommendedSettings changes only once.
        if (started) {
            return;
        }
        started = true;

        RecommendedSettings.getInstance().addListener(new Warmup.ChangeListener() {
            @Override
            public void onChanged(boolean referrerEnabled) {
                NewsNotifier.this.refresh(context, false);
            }
        });
    }

    /**
     * Returns the stored notification and clears it in one locked step, so each one is handed out
     * once; returns null when none waits.
     */
    public Notification takePendingNotification() {
        Notification notification;
        synchronized (lock) {
            notification = pendingNotification;
            pendingNotification = null;
        }
        return notification;
    }

    public final Bundle fetchBundle(Context context) {
        NewsArticleSource createSource = new NewsSourceFactory(context).createSource(FeedMode.NewsFeed);
        // Returns null when there is no source, no next entry or an IOException, and fetchAndShow
        // treats null as a failed fetch.
        if (createSource == null) {
            return null;
        }
        try {
            NewsArticleSource.NewsSourceEntry nextEntry = createSource.getNextEntry();
            if (nextEntry == null) {
                return null;
            }
            return buildBundle(context, nextEntry);
        } catch (IOException e) {
            return null;
        }
    }

    public final Bundle buildBundle(Context context, NewsArticleSource.NewsSourceEntry newsSourceEntry) {
        ShowArticleOperation operation = newsSourceEntry.createFragment(context);
        // Returns null when the entry yields no operation.
        if (operation == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("notification_action_type", operation.getCategory().value);
        bundle.putAll(operation.toBundle());
        bundle.putBoolean("show_article_news_bar", true);
        bundle.putBoolean("show_news_reusable", true);
        bundle.putInt("notification_type", OperationTypes.Type.NEWS_BAR.value);
        bundle.putInt("origin", PushNotification.Origin.NEWSFEED.value);
        bundle.putInt("news_backend", FeedMode.NewsFeed.value);
        // The entry is cast to NewsArticleArgs for its article fields, and a missing itemId
        // becomes an empty text.
        bundle.putString("title", ((NewsArticleArgs) newsSourceEntry).webArticle.key);
        bundle.putString("text", ((NewsArticleArgs) newsSourceEntry).webArticle.itemId != null ? ((NewsArticleArgs) newsSourceEntry).webArticle.itemId : "");
        bundle.putBoolean("report_stats", false);
        bundle.putString("news_icon_url", Uri.parse(((NewsArticleArgs) newsSourceEntry).webArticle.imageUri.toString()).toString());
        bundle.putString("news_article_id", newsSourceEntry.getArticleId());
        bundle.putInt("news_refresh_count", prefs.getInt("news_bar_shown_articles", 0));
        return bundle;
    }
}
