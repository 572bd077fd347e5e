package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.opera.android.rateus.HintService;

/**
 * Follows the app while the store page is open: the hint shows when the app's activity pauses for
 * the store, and on the return the hint goes, the thanks toast shows and these callbacks end.
 */
public class RateUsActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final RateUsManager manager;
    public final Application application;

    public RateUsActivityCallbacks(RateUsManager manager, Application application) {
        this.manager = manager;
        this.application = application;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.startHintService();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.stopService(new Intent(application, HintService.class));
        manager.showThanksToast();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
