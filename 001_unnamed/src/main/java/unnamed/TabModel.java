package unnamed;

import android.content.Context;

/**
 * The tabs as the gallery lays them out: the session's tabs in order (normal ones before private
 * ones), then one placeholder slot.
 */
public class TabModel {
    public final BrowserTabHost tabStore;
    public final BrowserTab placeholderTab;
    public final TabGalleryView.Dimensions bounds;

    public TabModel(Context context, TabGalleryView.Dimensions bounds) {
        this.tabStore = AppServices.getSortingProvider();
        this.placeholderTab = new BlankBrowserTab(context, null);
        this.bounds = bounds;
    }

    public int getTabCount() {
        return tabStore.getTabCount();
    }

    public int getSlotCount() {
        return getTabCount() + 1;
    }

    public int getNormalTabCount() {
        return tabStore.getPrivateTabIndex();
    }

    public int getNormalCount() {
        return getNormalTabCount();
    }

    public int getPrivateStartIndex() {
        return tabStore.getPrivateTabIndex();
    }

    public int getPrivateCount() {
        return getTabCount() - getPrivateStartIndex();
    }

    public int getTotalCount() {
        return getTabCount();
    }

    /**
     * The index one past the last tab is the placeholder slot; other indices out of range give
     * null.
     */
    public BrowserTab getTab(int index) {
        if (index >= 0 && index < getTabCount()) {
            return tabStore.getTabs().get(index);
        }
        return index == getTabCount() ? placeholderTab : null;
    }

    public int indexOf(BrowserTab tab) {
        return tab == placeholderTab ? getTabCount() : tabStore.getTabs().indexOf(tab);
    }

    public BrowserTab getActiveTab() {
        return tabStore.getActiveTab();
    }

    public int currentIndex() {
        return indexOf(getActiveTab());
    }

    /**
     * The tab a new normal tab is opened from.
     */
    public BrowserTab createTab() {
        return getActiveTab();
    }
}
