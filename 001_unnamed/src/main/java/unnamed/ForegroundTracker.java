package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Follows whether an activity of the app is started; when the last one stops, tells its listeners
 * how long the app was in the foreground.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static ForegroundTracker instance;
    public final ObserverList<StatsRegistry.Observer> listeners = new ObserverList<>();
    public int startedActivities;
    public long foregroundSince;

    public ForegroundTracker() {
        ((Application) AppServices.appContext.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.startedActivities++ == 0) {
            this.foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.startedActivities > 0 && --this.startedActivities == 0) {
            long timeMs = SystemClock.elapsedRealtime() - this.foregroundSince;
            for (StatsRegistry.Observer listener : this.listeners) {
                listener.onForeground(timeMs);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
