/*
 * Maps deep-link URIs to screens: each constant pairs a host string with a Show event. fromUri
 * parses a string, requires a scheme accepted by DeepLinkScheme and a non-empty host, then returns
 * the constant whose host equals it. open resets the UI through the event bus and then posts the
 * target's Show event.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.opera.android.ResetUIOperation;
import com.opera.android.Show;

public enum DeepLinkTarget {

    BOOKMARKS("bookmarks", Show.BOOKMARKS),

    DATASAVINGS("datasavings", Show.DATA_SAVINGS),

    DISCOVER_SETTINGS("discover_settings", Show.DISCOVER_SETTINGS),

    FILE_SHARING("file_sharing", Show.FILE_SHARING),

    GENERAL_SETTINGS("general_settings", Show.GENERAL_SETTINGS),

    HISTORY("history", Show.HISTORY),

    MAIN_MENU("main_menu",  Show.MAIN_MENU),

    NIGHTMODE_SETTINGS("nightmode_settings", Show.NIGHT_MODE_SETTINGS),

    OMNIBAR("omnibar", Show.OMNIBAR),

    PRIVATE_TAB("private_tab", Show.PRIVATE_TAB),

    SAVED_PAGES("saved_pages", Show.SAVED_PAGES),

    SPEEDDIAL("speeddial", Show.SPEED_DIAL),

    SYNCMODULE("syncmodule", Show.SYNC_MODULE),;

    public final String host;

    public final Show show;

    DeepLinkTarget(String host, Show show) {
        this.host = host;
        this.show = show;
    }

    /**
     * Tries to parse given uri as deep link to {@link DeepLinkTarget}.
     *
     * @param uri the url to parse
     * @return matching {@link DeepLinkTarget} or null otherwise
     */
    public static DeepLinkTarget fromUri(String uri) {
        // A scheme mismatch, an empty host, an unknown host or an UnsupportedOperationException
        // from parsing all yield null, so callers must check for null.
        try {
            Uri parsed = Uri.parse(uri);
            if (!DeepLinkScheme.matches(parsed.getScheme())) {
                return null;
            }

            final String host = parsed.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }

            // The host comparison is case-sensitive, so "Bookmarks" would not match BOOKMARKS.
            for (DeepLinkTarget target : values()) {
                if (target.host.equals(host)) {
                    return target;
                }
            }
        } catch (UnsupportedOperationException illegalUri) {
            return null;
        }

        return null;
    }

    /**
     * Resets the UI and shows the {@link #show} target.
     */
    public void open() {
        // The reset is posted before the Show event; swapping the two posts would send the target
        // ahead of the UI reset.
        EventBus.post(new ResetUIOperation(null));
        EventBus.post(show);
    }
}
