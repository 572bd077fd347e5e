package unnamed;

/**
 * Told by the tab host of tabs inserted and removed and of the active tab changing.
 */
public interface TabSessionListener {

    void onTabInserted(BrowserTab tab, int position, boolean stayOnCurrent);

    void onTabRemoved(BrowserTab tab);

    void onActiveTabChanging(BrowserTab previous, BrowserTab tab);

    void onActiveTabChanged(BrowserTab tab);
}
