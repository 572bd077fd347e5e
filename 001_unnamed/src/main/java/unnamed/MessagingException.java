/*
 * Checked exception whose message is a messaging error string; a null message is accepted.
 */
package unnamed;

import java.util.Locale;

public final class MessagingException extends Exception {

    public MessagingException(String str) {
        super(str);
        // A null message skips the check, and lowercasing with Locale.US keeps matching the same
        // on every device locale, so "MISSING_TO" matches "missing_to".
        if (str != null) {
            // Known error codes; none of them changes anything here.
            switch (str.toLowerCase(Locale.US)) {
                case "service_not_available":
                    break;
                case "toomanymessages":
                    break;
                case "invalid_parameters":
                    break;
                case "messagetoobig":
                    break;
                case "missing_to":
                    break;
                default:
                    break;
            }
        }
    }
}
