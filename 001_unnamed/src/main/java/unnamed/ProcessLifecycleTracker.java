/*
 * Counts activities across the app and reports process-wide lifecycle events to an
 * AppLifecycleRegistry. attach must be called once with a context: it creates the Handler, reports
 * ON_CREATE and registers activity callbacks that lower the counters. When the resumed count
 * reaches zero, pause and stop reports are deferred by 700 ms through dispatchRunnable. A stop is
 * also reported at once when the started count reaches zero after a pause has already been
 * dispatched. One shared instance is held in a static field.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class ProcessLifecycleTracker implements LifecycleOwner {

    public int startedActivities = 0;

    public int resumedActivities = 0;

    /**
     * True means a pause has been reported; ON_STOP is only reported while this is set.
     */
    public boolean pauseDispatched = true;

    public boolean stopDispatched = true;

    public final AppLifecycleRegistry registry = new AppLifecycleRegistry(this);

    public Handler handler;

    public Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // The counts are read again when the task runs, 700 ms after the last pause, so a
            // count that rose in the meantime suppresses the event.
            if (resumedActivities == 0) {
                pauseDispatched = true;
                registry.handleEvent(AppLifecycle.Event.ON_PAUSE);
            }
            if (startedActivities == 0 && pauseDispatched) {
                registry.handleEvent(AppLifecycle.Event.ON_STOP);
                stopDispatched = true;
            }
        }
    };

    public LifecycleReporter.InitListener initListener = new LifecycleReporter.InitListener() {
    };

    public void dispatchStopIfNeeded() {
        if (startedActivities == 0 && pauseDispatched) {
            registry.handleEvent(AppLifecycle.Event.ON_STOP);
            stopDispatched = true;
        }
    }

    public static final ProcessLifecycleTracker instance = new ProcessLifecycleTracker();

    public void attach(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so attach must run on a
        // thread that has one, such as the main thread.
        handler = new Handler();
        registry.handleEvent(AppLifecycle.Event.ON_CREATE);

        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new EmptyActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each newly created activity's LifecycleReporter gets this tracker's listener.
                LifecycleReporter.get(activity).processListener = initListener;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities--;
                // Pause and stop are reported later, once no activity has come back in the meantime
                if (resumedActivities == 0) {
                    handler.postDelayed(dispatchRunnable, 700L);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // Reports ON_STOP without the delay when the last started activity stops after a
                // pause was already dispatched.
                dispatchStopIfNeeded();
            }
        });
    }

    @Override
    public AppLifecycle getLifecycle() {
        return registry;
    }
}
