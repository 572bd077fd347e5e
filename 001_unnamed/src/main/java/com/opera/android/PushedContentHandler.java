/*
 * Schedules and tracks requests for pushed content; a native method sends each request, and the
 * answer comes back through requestResult. At startup, startForcePush chooses between a background
 * refresh, when the stored success value is 4, and a forced PushRequestTask whose progress is
 * tracked in pushState. The next allowed request time is kept in the push_content_update_time
 * setting. scheduleUpdateDelay moves that time forward, and requestPushContent skips listener-less
 * calls made before it. All state is static and shared across callers.
 */
package com.opera.android;

import android.os.SystemClock;

import com.opera.android.browser.BrowserFragment;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ColorLutSyncType;
import unnamed.EventBus;
import unnamed.EventLogger;
import unnamed.LeanplumManager;
import unnamed.PushedDataStore;
import unnamed.SessionTracker;

public class PushedContentHandler
{
    /**
     * One day is 86,400,000 ms, which fits in an int.
     */
    public static final int oneDayMillis;
    public static final int defaultUpdateInterval;
    
    public static PushedContentState pushState;
    public static PushRequestTask forcePushTask;
    
    public static void refreshPushCaches() {
        ColorLutSyncType.getInstance().subscribe();
        PushedDataStore.getInstance().refresh();
    }
    
    // Moves the stored update time forward so that it is at least the given delay away
    public static void scheduleUpdateDelay(final int lhs) {
        final SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        final long currentTimeMillis = System.currentTimeMillis();
        final long f = settingsManager.getLongSetting("push_content_update_time");
        final long day = PushedContentHandler.oneDayMillis;
        // n is the start of the next whole day counted from the epoch. The stored time is capped
        // at n before comparing, so a stored time far in the future counts as only reaching that
        // boundary.
        final long n = day * (currentTimeMillis / day + 1L);
        final long delay = lhs;
        // Example: if the stored time is in the past, the difference is negative and the time
        // becomes now plus the delay; if the day boundary is 14 hours away and the stored time is
        // later, a 5-minute delay changes nothing.
        if (((n < f) ? n : f) - currentTimeMillis < delay) {
            settingsManager.setLongSetting("push_content_update_time", currentTimeMillis + delay);
        }
    }
    
    public static void requestPushContent(final PushedContentListener pushedContentListener, final boolean b) {
        // Calls with a listener always go through; calls without one are dropped while the stored
        // update time is still ahead.
        if (pushedContentListener == null && System.currentTimeMillis() - LeanplumManager.getSettingsManager().getLongSetting("push_content_update_time") < 0L) {
            return;
        }
        // Each request sent first moves the next update at least 300,000 ms (5 minutes) out.
        scheduleUpdateDelay(300000);
        nativeSendRequest(pushedContentListener, b);
    }
    
    public static native void nativeSendRequest(final PushedContentListener p0, final boolean p1);
    
    public static boolean startForcePush() {
        // 4 is the value PushRequestTask.onResult stores on success, so this branch runs after an
        // earlier successful push.
        if (LeanplumManager.getSettingsManager().getPushContentSucceeded() == 4) {
            SessionTracker.enableFlags(128);
            PushedContentHandler.pushState = PushedContentState.UPTODATE;
            // In compact mode or after an app update the refresh carries an ExtraPushListener and
            // so bypasses the update-time check; otherwise it is sent with null and may be
            // skipped.
            final boolean b = BrowserFragment.isCompactMode() || LeanplumManager.getSettingsManager().isAppUpdated();
            SessionTracker.schedule(new Runnable() {
                @Override
                public void run() {
                    refreshPushCaches();
                    PushedContentHandler.requestPushContent(b ? new ExtraPushListener() : null, false);
                }
            }, 32768);
            // Returns false when no forced push was needed, and true when one is running or has
            // just been scheduled.
            return false;
        }
        // Only one forced task exists at a time; onResult clears it, so a repeat call while it
        // runs just returns true.
        if (PushedContentHandler.forcePushTask == null) {
            PushedContentHandler.pushState = PushedContentState.RUNNING;
            PushedContentHandler.forcePushTask = new PushRequestTask();
            // When push has never succeeded (0) the mask is 16 | 0x17F0000, and otherwise it is
            // 32768 | 0x17F0000.
            final int n = ((LeanplumManager.getSettingsManager().getPushContentSucceeded() == 0) ? 16 : 32768) | 0x17F0000;
            SessionTracker.schedule(PushedContentHandler.forcePushTask, n);
        }
        return true;
    }
    
    @UsedByNative
    public static void requestResult(final PushedContentListener pushedContentListener, final boolean b, final String s) {
        if (b) {
            scheduleUpdateDelay(PushedContentHandler.defaultUpdateInterval);
        }
        if (pushedContentListener != null) {
            if (s != null) {
                pushedContentListener.onMessage(s);
            }
            pushedContentListener.onResult(b);
        }
    }
    
    static {
        // Must run before defaultUpdateInterval, which copies this value.
        oneDayMillis = (int)TimeUnit.DAYS.toMillis(1L);
        defaultUpdateInterval = PushedContentHandler.oneDayMillis;
        PushedContentHandler.pushState = PushedContentState.UNSET;
    }
    
    /**
     * Constructing one logs an extrapushrequest event; its callbacks ignore the outcome.
     */
    public static class ExtraPushListener implements PushedContentListener
    {
        public ExtraPushListener() {
            EventLogger.log("extrapushrequest");
        }
        
        @Override
        public void onResult(final boolean b) {
        }
        
        @Override
        public void onMessage(final String s) {
        }
    }
    
    public static class PushRequestTask implements PushedContentListener, Runnable
    {
        public PushRequestTask() {
        }
        
        @Override
        public void onResult(final boolean b) {
            // Read before the setting is written as 4 below, so b2 records whether this is the
            // first success.
            final boolean b2 = LeanplumManager.getSettingsManager().getPushContentSucceeded() == 0;
            if (b) {
                LeanplumManager.getSettingsManager().setIntSetting("push_content_succeeded", 4);
                PushedContentHandler.pushState = PushedContentState.UPTODATE;
            }
            else {
                PushedContentHandler.pushState = PushedContentState.FAILED;
            }
            // Cleared before the event is posted, so startForcePush can schedule a new task from
            // that point on.
            PushedContentHandler.forcePushTask = null;
            EventBus.post(new ForcePushFinishedEvent(b, b2));
            if (b) {
                SessionTracker.enableFlags(128);
                // After the first success, the caches are refreshed and a follow-up request is
                // sent with an ExtraPushListener.
                if (b2) {
                    PushedContentHandler.refreshPushCaches();
                    PushedContentHandler.requestPushContent(new ExtraPushListener(), false);
                }
            }
        }
        
        @Override
        public void onMessage(final String s) {
        }
        
        @Override
        public void run() {
            // On a first run (value 0) the cache refresh is skipped and true is passed to the
            // request; later runs refresh the caches and pass false.
            final boolean b = LeanplumManager.getSettingsManager().getPushContentSucceeded() == 0;
            if (!b) {
                PushedContentHandler.refreshPushCaches();
            }
            SystemClock.elapsedRealtime();
            final FavoriteManager favoriteManager = AppServices.getFavoriteManager();
            // The favorite manager is given the favorite grid icon size in pixels and then
            // released before the request goes out.
            favoriteManager.setLimit(AppServices.getResources().getDimensionPixelSize(R.dimen.favorite_grid_icon_size));
            favoriteManager.release();
            PushedContentHandler.requestPushContent(this, b);
        }
    }
    
    public static class ForcePushFinishedEvent
    {
        public final boolean succeeded;
        
        public ForcePushFinishedEvent(final boolean succeeded, final boolean b) {
            this.succeeded = succeeded;
        }
    }
    
    public interface PushedContentListener {
        void onResult(final boolean p0);
        
        void onMessage(final String p0);
    }
    
    /**
     * pushState goes from UNSET to RUNNING when a forced push is scheduled, then to UPTODATE or
     * FAILED; after an earlier success, startForcePush sets UPTODATE directly.
     */
    public enum PushedContentState {
        UNSET,
        RUNNING,
        FAILED,
        UPTODATE;
    }
}
