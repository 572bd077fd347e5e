package unnamed;

import com.opera.android.OperaMainActivity;

public class ActivityLaunchTask implements Runnable {
    public final OperaMainActivity activity;

    public ActivityLaunchTask(OperaMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Continues startup at once if the image loader is idle, otherwise defers it until the loader
     * reports it has cleared.
     */
    public void run() {
        if (ImageLoader2.isIdle()) {
            OperaMainActivity.continueStartup(this.activity);
        } else {
            ImageLoader2.ClearListener clearListener = new ImageLoader2.ClearListener() {
                public void onClear() {
                    // Removes itself before continuing startup, so later clears do not run
                    // continueStartup again.
                    ImageLoader2.clearListeners.remove(this);
                    OperaMainActivity.continueStartup(activity);
                }
            };
            // Initialized before the listener is queued, so the clear callback has main-thread
            // support ready.
            MainThreadUtils.initialize();
            ImageLoader2.clearListeners.add(clearListener);
        }

    }
}
