package unnamed;

import android.content.Intent;

/**
 * Dispatches intents.
 */
public interface IntentDispatcher {
    void dispatch(Intent intent);

    /**
     * Dispatches a follow-up intent, if there is one.
     */
    static void dispatchWith(IntentDispatcher dispatcher, Intent intent) {
        if (intent != null) {
            dispatcher.dispatch(intent);
        }
    }
}
