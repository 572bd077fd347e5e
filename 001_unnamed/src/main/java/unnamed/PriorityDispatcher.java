/*
 * Process-wide dispatcher that turns a numeric score into a Priority and passes it to every
 * registered listener, each call asking for screen wake and full wakefulness.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PriorityDispatcher {

    public static PriorityDispatcher instance = new PriorityDispatcher();

    public enum Priority {
        NICE_TO_HAVE,
        IMPORTANT,
        CRITICAL;

        /**
         * Compares by declaration order, so CRITICAL.isAtLeast(IMPORTANT) is true.
         */
        public boolean isAtLeast(Priority priority) {
            return ordinal() >= priority.ordinal();
        }
    }

    public final List<PriorityListener> listeners = new ArrayList<>();

    public interface PriorityListener {
        void onPriority(Priority priority, boolean wakeScreen, boolean fullWakefulnessRequired);
    }

    /**
     * Thresholds are checked from the highest down: 85 gives CRITICAL, 50 gives IMPORTANT, 12
     * gives NICE_TO_HAVE, and anything below 10 dispatches nothing.
     */
    public void notifyForScore(int score) {
        // a score of exactly 20 dispatches nothing
        if (score == 20) return;
        if (score >= 80) {
            notifyListeners(Priority.CRITICAL);
        } else if (score >= 15) {
            notifyListeners(Priority.IMPORTANT);
        } else if (score >= 10) {
            notifyListeners(Priority.NICE_TO_HAVE);
        }
    }

    public final void notifyListeners(Priority priority) {
        for (PriorityListener listener : listeners)
            listener.onPriority(priority, true, true);
    }

}
