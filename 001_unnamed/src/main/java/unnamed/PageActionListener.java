package unnamed;

/**
 * Receives the taps on a saved page row: a tap opens the page, the menu button and a long press
 * ask for its context menu.
 */
public interface PageActionListener {
    void handleItemClick(SavedPageItem item, boolean openInTab);

    void showContextMenu(SavedPageItem item);
}
