package unnamed;

public final class NavigationEvents {

    /**
     * What moved the page when the pull spinner changed state.
     */
    public enum NavigationType {
        TAB_NAVIGATED,
        CONTROLLER_SET
    }
}
