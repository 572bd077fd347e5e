/*
 * Keeps a notification bar that shows favorites up to date. A FavoritesManager built with a count
 * of five loads favorites and calls onFavoritesLoaded, which stores them in items and calls
 * refresh. When the feature flag or the preference is off, refresh cancels the periodic worker and
 * the notification. Otherwise it may enqueue the worker and calls refreshBar, which loads icons on
 * a background task and posts the notification from the callback. The flags busy and
 * pendingRefresh serialize updates, so a reload requested mid-update runs after the completion
 * callback.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.opera.android.favorites.FavoriteManager;
import com.opera.android.notifications.favoritebar.FavoritesBarRefreshWorker;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoritesBarNotifier implements FavoriteManager.FavoriteListener, ConfigSource.NewsListener,
                                             FavoritesManager.Listener {

    public interface StateListener {
        void onBarVisibilityChanged(boolean visible);
    }

    /**
     * Lazily created by getInstance, which has no locking, so it is shared by every caller.
     */
    public static FavoritesBarNotifier instance;

    public static FavoritesBarNotifier getInstance() {
        if (instance == null) {
            instance = new FavoritesBarNotifier();
        }
        return instance;
    }

    public final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FAVORITES_BAR);

    /**
     * Favorites for the bar; onFavoritesLoaded replaces the whole contents on each load.
     */
    public final List<FavoritesManager.Favorite> items = new ArrayList<>(5);

    public final FavoritesManager refreshLoader =
            new FavoritesManager(5);

    /**
     * Set when a post completes and cleared by cancelNotification; refresh only rebuilds a bar
     * that is already shown when refreshContent is true.
     */
    public boolean notificationShown;

    /**
     * Set for the duration of a refreshBar update; while it is set, requestRefresh and
     * onFavoritesLoaded only mark pendingRefresh.
     */
    public boolean busy;
    public boolean pendingRefresh;

    public StateListener listener;

    /**
     * The first load and registration with the favorite manager are deferred through
     * SessionTracker instead of running during construction.
     */
    public FavoritesBarNotifier() {
        refreshLoader.listener = this;
        SessionTracker.schedule(() -> {
            refreshLoader.load();
            AppServices.getFavoriteManager().addListener(this);
        }, 32768);
    }

    /**
     * Passes refreshContent false, so an already shown bar is left as is, while the periodic
     * worker is still enqueued.
     */
    public static void refreshNotification(Context context) {
        getInstance().refresh(context, false, true);
    }

    @Override
    public void onNewsChanged() {
        refresh(AppServices.appContext, true, true);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_bar_enabled", true);
    }

    /**
     * Icon loading runs through TaskRunner and the notification is posted from its callback, so
     * completion and the reset of busy happen asynchronously.
     */
    public final void refreshBar(Context context) {
        MainThreadUtils.initialize();
        // If there is an on-going bar update, just skip.
        if (busy) {
            return;
        }
        busy = true;

        // If our list of items to be displayed is empty, remove the bar, if there is one.
        if (items.isEmpty()) {
            if (notificationShown) {
                cancelNotification(context);
            }
            busy = false;
            return;
        }

        // The completion callback marks the bar shown, notifies the listener, clears busy and then
        // runs one deferred reload if it was requested.
        final FavoriteBarNotifier notifier = new FavoriteBarNotifier(context, items);
        final OnResultCallback<Void> onComplete = v -> {
            notificationShown = true;
            if (listener != null) {
                listener.onBarVisibilityChanged(true);
            }
            busy = false;
            // A refresh requested during the update reloads the favorites once now.
            if (pendingRefresh) {
                pendingRefresh = false;
                refreshLoader.load();
            }
        };

        Context appContext = AppServices.appContext;
        int iconSize = appContext.getResources().getDimensionPixelSize(
                R.dimen.favorite_bar_icon_size);
        TaskRunner.execute(new FavoritesManager.IconLoadTask(appContext, iconSize, notifier.favorites,
                ca -> notifier.postNotification(appContext, onComplete, ca)), notifier.favorites);
    }

    /**
     * Example: with the feature enabled, a bar that is already shown and refreshContent false,
     * nothing happens; with scheduledWorker true the periodic worker is also enqueued before the
     * rebuild.
     */
    public void refresh(Context context, boolean refreshContent, boolean scheduledWorker) {
        boolean refreshBar = AppUtils2.hasFeatureFlag() && isNotificationEnabled();
        if (!refreshBar) {
            // The bar is off: drop the refresh worker and remove the notification.
            WorkManager.getInstance(AppServices.appContext).cancelUniqueWork("FavoriteBarRefreshWorker");
            cancelNotification(context);
        } else if (!notificationShown || refreshContent) {
            if (scheduledWorker) {
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
                Constraints constraints = constraintsBuilder.build();
                // The worker runs every 30 minutes and only on an unmetered network; KEEP leaves
                // an already enqueued worker of the same name untouched, so repeated calls don't
                // reset its schedule.
                PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(FavoritesBarRefreshWorker.class, 30L, TimeUnit.MINUTES);
                requestBuilder.setConstraints(constraints);
                PeriodicWorkRequest request = requestBuilder.build();
                ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
                WorkManager.getInstance(AppServices.appContext).enqueueUniquePeriodicWork("FavoriteBarRefreshWorker", ExistingPeriodicWorkPolicy.KEEP, request);
            }
            refreshBar(context);
        }
    }

    @Override
    public void onAdded(FavoriteItem favoriteEntry) {
        // Any added favorite triggers a reload, because it may land among the bar's slots.
        requestRefresh();
    }

    @Override
    public void onMoved(FavoriteItem favoriteEntry, long oldParentId, int oldIndex, long newParentId, int newIndex) {
        // Either it was on the bar, or it now sits in one of the bar's first slots.
        if (containsItem(items, favoriteEntry) || newIndex < refreshLoader.maxCount) {
            requestRefresh();
        }
    }

    /**
     * Called by the loader once loading finishes. Passing scheduledWorker false rebuilds the bar
     * without enqueuing the worker again.
     */
    @Override
    public void onFavoritesLoaded(List<FavoritesManager.Favorite> newItems) {
        items.clear();
        items.addAll(newItems);
        if (busy) {
            pendingRefresh = true;
        } else {
            refresh(AppServices.appContext, true, false);
        }
    }

    /**
     * A folder matches when any item returned by getFolderContents is on the bar; any other entry
     * matches by its own id. Only SpeedDialFavorite items are compared, so bar items of other
     * kinds never match.
     */
    public final boolean containsItem(List<FavoritesManager.Favorite> items, FavoriteItem entry) {
        List<Long> ids = new ArrayList<>();
        if (entry instanceof FavoriteFolder) {
            List<FavoriteItem> folderItems = AppServices.getFavoriteManager().getFolderContents((FavoriteFolder) entry);
            for (FavoriteItem item : folderItems) {
                ids.add(item.getId());
            }
        } else {
            ids.add(entry.getId());
        }
        for (FavoritesManager.Favorite item : items) {
            if (item instanceof FavoritesManager.SpeedDialFavorite &&
                    ids.contains((((FavoritesManager.SpeedDialFavorite) item).id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either starts a reload now or defers it to the completion callback of the running update, so
     * loads never overlap an update.
     */
    public final void requestRefresh() {
        if (busy) {
            pendingRefresh = true;
        } else {
            refreshLoader.load();
        }
    }

    /**
     * When no NotificationManager is returned, the method exits early and notificationShown and
     * the listener are left unchanged.
     */
    public final void cancelNotification(Context ctx) {
        MainThreadUtils.initialize();
        NotificationManager nm = (NotificationManager) ctx.getSystemService("notification");
        if (nm == null) {
            return;
        }
        nm.cancel(1338);
        notificationShown = false;
        if (listener != null) {
            listener.onBarVisibilityChanged(false);
        }
    }

    @Override
    public void onRemoved(FavoriteItem favoriteEntry) {
        // Removals and updates of favorites that are not on the bar cause no reload.
        if (containsItem(items, favoriteEntry)) {
            requestRefresh();
        }
    }

    @Override
    public void onUpdated(FavoriteItem favoriteEntry) {
        if (containsItem(items, favoriteEntry)) {
            requestRefresh();
        }
    }
}
