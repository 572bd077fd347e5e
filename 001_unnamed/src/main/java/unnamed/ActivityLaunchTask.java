/*
 * Resumes main-activity startup once CachingImageLoader is idle. If it is idle now, startup
 * continues at once. Otherwise a one-shot clear listener is registered to continue startup on the
 * loader's next clear.
 */
package unnamed;

import com.opera.android.OperaMainActivity;

public class ActivityLaunchTask implements Runnable {
    public final OperaMainActivity activity;

    public ActivityLaunchTask(OperaMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (CachingImageLoader.isIdle()) {
            OperaMainActivity.continueStartup(this.activity);
        } else {
            // The listener captures this task's activity, so startup resumes for the same activity
            // that created the task.
            CachingImageLoader.ClearListener clearListener = new CachingImageLoader.ClearListener() {
                public void onClear() {
                    // Removes itself before continuing startup, so later clears do not run
                    // continueStartup again.
                    CachingImageLoader.clearListeners.remove(this);
                    OperaMainActivity.continueStartup(activity);
                }
            };
            MainThreadUtils.initialize();
            CachingImageLoader.clearListeners.add(clearListener);
        }

    }
}
