package unnamed;

import android.content.Context;

/**
 * A one-time task (a migration) that the app runs for a key, telling a listener as it goes.
 */
public interface NavbarEvents<T extends NavbarEvents.Listener> {

    interface Listener {
    }

    /**
     * The key of a task; the task enums implement it.
     */
    interface TaskKey {
    }

    enum Result {
        SUCCESS,
        FAILURE
    }

    Result apply(Context context, T listener);
}
