package unnamed;

import android.os.Looper;

public interface ThreadEnforcer {
    void enforceMainThread(EventBus eventBus);

    public static ThreadEnforcer MAIN_THREAD_ENFORCER = new ThreadEnforcer() {

        /** Throws if the bus is accessed from a thread other than the main thread */
        @Override
        public void enforceMainThread(EventBus bus) {
            // Compares loopers by identity; a thread with no looper gets null here and also fails
            // the check.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event bus " + bus + " accessed from non-main thread "
                        + Looper.myLooper());
            }
        }
    };

}
