package unnamed;

/**
 * The holder of the open tabs, as the bars, menus and the main activity see it.
 */
public interface TabHost {
    /**
     * Told of tabs added, removed and updated, and of the active tab changing.
     */
    interface Listener {
        void onTabRemoved(BrowserTab tab);

        void onTabAdded(BrowserTab tab, int position, boolean selected);

        void onActiveTabChanged(BrowserTab previous, BrowserTab selected);

        void onTabUpdated(BrowserTab tab);
    }

    /**
     * Told of a tab's life in the host; a listener takes only the calls it needs.
     */
    interface TabListener {
        default void onTabCreated(BrowserTab tab) {
        }

        default void onTabAdded(BrowserTab tab) {
        }

        default void onTabShown(BrowserTab tab, int index, boolean visible) {
        }

        default void onTabRemoved(BrowserTab tab, int oldActiveIndex, boolean active) {
        }

        default void onTabSwapped(BrowserTab previous, BrowserTab replacement) {
        }

        default void onTabReplaced(BrowserTab previous, BrowserTab replacement) {
        }

        default void onTabDeactivated(BrowserTab tab) {
        }

        default void onTabUpdated(BrowserTab tab) {
        }

        default void onTabChanged(Object state) {
        }
    }

    /**
     * What a page view reads of the tab that shows it.
     */
    interface BrowserTabListener {
        BrowserTab getPageInfo();
    }
}
