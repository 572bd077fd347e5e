package unnamed;

/**
 * Holds the listener type that the activity lifecycle hooks are given.
 */
public final class ActivityLifecycleMonitor {
    /**
     * Hears the activity start and stop, and an operaui page being shown (a start page tab's
     * listeners hear its onAttach) and left.
     */
    public interface LifecycleListener extends OperaPageView.LifecycleListener {
        void onStart();

        void onStop();

        void onOfflineEvent(NewsEvent page);

        void onOfflineEventEnded(NewsEvent page);

        @Override
        default void onAttach(OperaPageView page) {
            onOfflineEvent(page);
        }
    }
}
