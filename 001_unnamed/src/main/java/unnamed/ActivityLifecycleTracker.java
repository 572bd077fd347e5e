/*
 * Cleans up pooled ads when an activity is destroyed, the only lifecycle event it acts on. It
 * walks every list in the AdLoadQueue's pooledAds map and destroys each ad that is expired or
 * bound to that activity. It drops lists left empty, and unregisters the queue's lifecycle
 * callbacks once no activity-bound ad remains.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final AdLoadQueue store;

    public ActivityLifecycleTracker(AdLoadQueue store) {
        this.store = store;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdLoadQueue store = this.store;
        // Set when any surviving ad is bound to some activity, which keeps the callbacks
        // registered for later destructions.
        boolean keepTracker = false;

        Iterator<Map.Entry<AdLoadQueue.Key, List<AdData>>> itAdsInBin = store.pooledAds.entrySet().iterator();
        while (itAdsInBin.hasNext()) {
            List<AdData> list = itAdsInBin.next().getValue();
            Iterator<AdData> it = list.iterator();
            while (it.hasNext()) {
                AdData ad = it.next();
                if (ad.isExpired() || (ad.isActivityBound() && ad.getActivity() == activity)) {
                    // Removal goes through the iterator, which keeps both nested loops valid while
                    // entries are dropped.
                    it.remove();
                    ad.destroy();
                } else if (!keepTracker && ad.isActivityBound()) {
                    keepTracker = true;
                }
            }

            if (list.isEmpty()) {
                itAdsInBin.remove();
            }
        }

        if (!keepTracker) {
            Application application = activity.getApplication();
            Application.ActivityLifecycleCallbacks callbacks = store.lifecycleCallbacks;
            // Null means the callbacks are already unregistered; clearing the field after
            // unregistering makes a later pass skip this step.
            if (callbacks != null) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
                store.lifecycleCallbacks = null;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
