package unnamed;

/**
 * Takes the notification text of a Facebook push message.
 */
public class FacebookPushHandler {

    public static void handleNotification(String notification, String tag) {
        // Plainest form: the first commit holds no reader of the Facebook push format, so the text is dropped.
    }
}
