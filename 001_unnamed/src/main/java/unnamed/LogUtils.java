/*
 * logEventCount does nothing, while logEvent passes all its arguments to the listener's
 * showDialogWithTitle with a null final argument.
 */
package unnamed;

public final class LogUtils {

	public static void logEventCount(BrowserView.BrowserTabListener listener, String event, int count) {
		// Intentionally empty.
	}

	public static void logEvent(BrowserView.BrowserTabListener listener, int eventId, String evetnCode,
			String eventTitle, String eventMessage, String eventUrl, boolean ans) {
		listener.showDialogWithTitle(eventId,evetnCode,eventTitle,eventMessage,eventUrl, ans, null);
	}

}
