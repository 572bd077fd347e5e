package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Drops the pooled ads of an activity when that activity is destroyed.
 */
public class QueueLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final AdLoadQueue queue;

    public QueueLifecycleCallbacks(AdLoadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        queue.removeBoundTo(activity);
    }
}
