/*
 * Combines seven constraint controllers into one check of whether tagged work may run, and
 * forwards their reports to a TagListener. replaceTrackedWork hands the work specs to every
 * controller and registers this tracker as each one's callback. Controllers then call
 * reportConstrained, which passes the tags straight to onTagsAdded, or reportMetWork, which keeps
 * only the tags that no controller blocks and passes them to onTagsRemoved. Every public method
 * except the constructor runs under the same lock.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConstraintsTracker implements WorkConstraintController.Listener {

    public static final String TAG = Logs.tagWithPrefix("WorkConstraintsTracker");

    public final TagListener listener;

    public final WorkConstraintController[] trackers;

    /**
     * Java monitors are reentrant, so reportMetWork can call isConstrained while it already holds
     * this lock.
     */
    public final Object lock;

    public ConstraintsTracker(
            Context context,
            TagListener listener) {

        // Every controller is built with the application context, not with the context passed in.
        Context appContext = context.getApplicationContext();
        this.listener = listener;
        trackers = new WorkConstraintController[]{
                new BatteryChargingController(appContext),
                new BatteryNotLowController(appContext),
                new StorageNotLowController(appContext),
                new NetworkConnectedController(appContext),
                new NetworkUnmeteredController(appContext),
                new NetworkNotRoamingController(appContext),
                new NetworkMeteredController(appContext)
        };
        lock = new Object();
    }

    /**
     * Controllers whose id set is empty are skipped; any other has its ids cleared and is removed
     * as a listener of its constraintTracker.
     */
    public void reset() {
        synchronized (lock) {
            for (WorkConstraintController tracker : trackers) {
                if (!tracker.matchingWorkSpecIds.isEmpty()) {
                    tracker.matchingWorkSpecIds.clear();
                    tracker.constraintTracker.removeListener(tracker);
                }
            }
        }
    }

    @Override
    public void reportMetWork(List<String> tags) {
        synchronized (lock) {
            List<String> metTags = new ArrayList<>();
            for (String tag : tags) {
                // isConstrained returns true when no controller blocks the tag. Example: tags [a,
                // b] and one controller whose current value is constrained and whose ids include b
                // give metTags [a].
                if (isConstrained(tag)) {
                    Logs.get().debug(TAG, String.format("Constraints met for %s", tag));
                    metTags.add(tag);
                }
            }
            if (listener != null) {
                // Called even when metTags is empty; with a null listener the filtered list is
                // dropped.
                listener.onTagsRemoved(metTags);
            }
        }
    }

    @Override
    public void reportConstrained(List<String> tags) {
        synchronized (lock) {
            if (listener != null) {
                listener.onTagsAdded(tags);
            }
        }
    }

    public boolean isConstrained(String tag) {
        synchronized (lock) {
            for (WorkConstraintController tracker : trackers) {
                // A null current value means the controller has no reading yet, and such a
                // controller blocks nothing.
                Object currentValue = tracker.currentValue;
                if (currentValue != null && tracker.isConstrained(currentValue)
                        && tracker.matchingWorkSpecIds.contains(tag)) {
                    Logs.get().debug(
                            TAG,
                            String.format(
                                    "Work %s constrained by %s", tag, tracker.getClass().getSimpleName()));
                    // Here false means the tag is blocked; the loop stops at the first controller
                    // that blocks it.
                    return false;
                }
            }
        }
        return true;
    }

    public void replaceTrackedWork(List<WorkSpec> workSpecs) {
        synchronized (lock) {
            // The three passes run in this order. Every set callback is cleared first, so each
            // replace call runs on a controller with no callback. Only then is this tracker set as
            // the callback, and updateCallback runs only where the callback actually changed.
            for (WorkConstraintController tracker : trackers) {
                if (tracker.callback != null) {
                    tracker.callback = null;
                    tracker.updateCallback();
                }
            }
            for (WorkConstraintController tracker : trackers) {
                tracker.replace(workSpecs);
            }
            for (WorkConstraintController tracker : trackers) {
                if (tracker.callback != this) {
                    tracker.callback = this;
                    tracker.updateCallback();
                }
            }
        }
    }
}
