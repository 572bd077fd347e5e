/*
 * Provides two static logging hooks that take a snackbar callback, one also a dismiss reason; both
 * return at once with no effect.
 */
package unnamed;

public final class AnalyticsHelper {

    public static void logEvent(SnackbarQueue.SnackbarCallback callback) {
        // Intentionally empty.
    }

    public static void logEventWithParams(SnackbarQueue.SnackbarCallback callback, SnackbarQueue.SnackbarDismissReason result) {
        // Intentionally empty.
    }
}
