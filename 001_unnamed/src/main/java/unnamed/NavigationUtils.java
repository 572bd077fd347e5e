/*
 * Static navigation checks: isSupported always returns false, and canOpen depends only on the
 * fragment's visibility state.
 */
package unnamed;

public final class NavigationUtils {

    public static boolean isSupported(FeedAdProvider navigation) {
        return false;
    }

    public static boolean canOpen(FeedAdProvider navigator, ViewController fragment, ViewController parent) {
        return fragment.isCurrentlyVisible() &&
                (fragment.host == null || fragment.isVisibleOrPending());
    }
}
