/*
 * Event hooks for registry callbacks; both methods ignore their arguments and do nothing.
 */
package unnamed;

public final class CallbackHelper {
    public static void onEvent(CallbackRegistry.Callback callback) {
        // No-op.
    }

    public static void onEventWithCode(CallbackRegistry.Callback callback, int code) {
        // No-op.
    }
}
