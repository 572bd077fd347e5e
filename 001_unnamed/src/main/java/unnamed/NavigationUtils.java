package unnamed;

public final class NavigationUtils {

    public static boolean isSupported(Navigator navigation) {
        return false;
    }

    /**
     * Requires the fragment to be visible now, and when it has a host, also visible or pending.
     */
    public static boolean canOpen(Navigator navigator, ViewController fragment, ViewController parent) {
        return fragment.isCurrentlyVisible() &&
                (fragment.host == null || fragment.isVisibleOrPending());
    }
}
