/*
 * Turns tab activation, tab loading-state and sync-status events from the event bus into an
 * eligibility check on the tab concerned. For an eligible tab it enqueues a ResultForwarder on the
 * session registry's queue when the account is ready, and otherwise sets the active tab's user
 * agent to an empty string. As a CommentItem it also forwards each page event to the active tab's
 * menu model, but only when the query's session name matches that tab. Host is cast to
 * TabRegistryImpl throughout, so the registry passed in must be of that type.
 */
package unnamed;

import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.sync.SyncStatusEvent;

public class TabEventDispatcher implements CommentItem {

    public TabRegistry host;
    public final ObserverRegistration eventBinding;

    /**
     * subscriber has a field initializer, which Java runs before the constructor body, so it is
     * non-null when registered here.
     */
    public TabEventDispatcher(TabRegistry tabRegistry) {
        host = tabRegistry;
        EventBus.register(subscriber);
        eventBinding = new ObserverRegistration(this);
        eventBinding.subscribe();
    }

    /**
     * Every condition must hold. The null test comes first, so the later calls never see a null
     * tab.
     */
    public final boolean isEligible(BrowserTab tab) {
        return tab != null
                && tab.isActive()
                && !tab.isInitialized()
                && tab.isDownloading()
                && ConstantsUtil.shouldShowNewsFeed();
    }

    /**
     * The fallback branch changes the registry's active tab, not the tab passed in.
     */
    public void notifyTab(BrowserTab tab) {
        if(isEligible(tab))  {
            if (ConstantsUtil.isAccountReady()) {
                AppServices.getSessionRegistry().getQueue().enqueue(new ResultForwarder(this, tab));
            } else {
                ((TabRegistryImpl) host).activeTab.setUserAgent("");
            }
        }
    }

    public class EventSubscriber {
        @Subscribe
        public void onTabActivated(TabActivatedEvent event) {
            notifyTab(event.tab);
        }

        @Subscribe
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            notifyTab(event.tab);
        }

        @Subscribe
        public void onSyncStatus(SyncStatusEvent event) {
            // The event supplies no tab of its own here, so the registry's active tab is checked
            // instead.
            if (((TabRegistryImpl) host).activeTab != null) {
                notifyTab(((TabRegistryImpl) host).activeTab);
            }
        }
    }

    public EventSubscriber subscriber = new EventSubscriber();


    @Override
    public void onPageEvent(CommentQuery comments, CommentRef entry) {
        // Each page-event handler follows this pattern: it checks matchesCurrentTab, fetches the
        // active tab's menu model, and does nothing if that model is null.
        if (matchesCurrentTab(comments)) {
            EntryPopulator menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.populate(comments, entry);
            }
        }
    }

    @Override
    public void onPageEventIndexed(CommentQuery comments, CommentRef entry, int row) {
        if (matchesCurrentTab(comments)) {
            IndexedEntryPopulator menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.populateIndexed(comments, entry, row);
            }
        }
    }

    @Override
    public void onPageEventFlagged(CommentQuery comments, CommentRef entry, boolean isPrivate) {
        if (matchesCurrentTab(comments)) {
            FlaggedEntryCallback menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.onResult(comments, entry, isPrivate);
            }
        }
    }

    @Override
    public void onPageEventFlaggedFirst(CommentQuery comments, boolean isPrivate, CommentRef entry) {
        if (matchesCurrentTab(comments)) {
            EntryPopulator menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.populateWithFlag(comments, isPrivate, entry);
            }
        }
    }

    @Override
    public void onPageEventFlaggedIndexed(CommentQuery comments, boolean isIndexed, CommentRef entry, int order) {
        if (matchesCurrentTab(comments)) {
            IndexedEntryPopulator menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.populateFlaggedIndexed(comments, isIndexed, entry, order);
            }
        }
    }

    @Override
    public void onPageEventFlaggedBoth(CommentQuery comments, boolean isFirst, CommentRef entry, boolean isSecond) {
        if (matchesCurrentTab(comments)) {
            FlaggedEntryCallback menuModel = ((TabRegistryImpl) host).activeTab.getMenuModel();
            if (menuModel != null) {
                menuModel.onResultWithFlag(comments, isFirst, entry, isSecond);
            }
        }
    }

    /**
     * When an active tab exists and the feed is shown, the query's sessionName must be non-null,
     * because equals is called on it.
     */
    public final boolean matchesCurrentTab(CommentQuery comments) {
        BrowserTab currentTab = ((TabRegistryImpl) host).activeTab;
        return currentTab != null
                && ConstantsUtil.shouldShowNewsFeed()
                && comments.sessionName.equals(currentTab.getSessionName());
    }
}
