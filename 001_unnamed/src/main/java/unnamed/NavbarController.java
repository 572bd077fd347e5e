/*
 * Drives the bottom navigation bar. It computes a bit mask of enabled buttons from the active
 * browser tab and pushes it to the view, shows or hides the bar from settings, and turns taps into
 * bus events. Construction registers three listeners (settings, tab and sync events on the main
 * bus, and search-engine changes) that detach removes, then performs the first visibility and
 * button update. Tab events, holder changes and sync changes all lead into updateButtons.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.opera.android.OmniBar;
import com.opera.android.OperaMenuOperation;
import com.opera.android.Show;
import com.opera.android.TabsMenuOperation;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserStopLoadOperation;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabNavigationHistoryChangedEvent;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.sync.SyncUiButtonChangedEvent;

public class NavbarController implements NavbarSettings.Listener, HolderChangeListener {
	public class TabEventBus {
		@Timed public void onTabActivated(TabActivatedEvent event) {
			updateButtons();
		}

		@Timed public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
			// Loading changes refresh the buttons only when the event's tab is the active one; the
			// same applies to the next two events.
			if (event.tab.isActive()) updateButtons();
		}

		@Timed public void onTabNavigated(TabNavigatedEvent event) {
			if (event.tab.isActive()) updateButtons();
		}

		@Timed public void onTabNavigationHistoryChanged(
				TabNavigationHistoryChangedEvent event) {
			if (event.tab.isActive()) updateButtons();
		}

		/**
		 * Sync events refresh the buttons regardless of which tab is active.
		 */
		@Timed public void onSyncStatus(SyncStatusEvent event) { updateButtons(); }
		@Timed public void onSyncUiButtonChanged(SyncUiButtonChangedEvent event) { updateButtons(); }
	}

	public class SearchEngineListener implements SearchEngineManager.ChangeListener {
		@Override
		public void onChanged() { refreshSearchEngine(); }
	}

	public final NavbarView mView;
	public final TabHost mTabHolder;
	public final OmniBar.Callbacks mOmniBarRef;
	public final NavbarSettings mSettings;
	public final HistoryController mNavigationHistory;
	public final ActionTracker actionTracker;
	/**
	 * Bus subscriber owned by this controller; registered in the constructor and unregistered in
	 * detach.
	 */
	public final TabEventBus mTabEventListener = new TabEventBus();
	public final SearchEngineListener mSearchEngineListener = new SearchEngineListener();
	/**
	 * Selects the compact branch in updateButtons, where a navigable tab gets the 0x2 bit and a
	 * non-navigable one gets 0x8.
	 */
	public boolean mUseCompactLayout;

	public NavbarController(NavbarView view, TabHost tabHolder,
							OmniBar.Callbacks omniBarRef, NavbarSettings settings, HistoryController navigationHistory, ActionTracker actionTracker) {
		mView = view;
		mTabHolder = tabHolder;
		mOmniBarRef = omniBarRef;
		mSettings = settings;
		mNavigationHistory = navigationHistory;
		this.actionTracker = actionTracker;
		// Subscribing to settings lets onVisibilityChanged reapply the hidden flag; detach removes
		// the subscription, and until then settings keeps this controller reachable.
		mSettings.listeners.add(this);
		EventBus.register(mTabEventListener, EventBus.Group.Main);
		SearchEngineManager.instance.addChangeListener(mSearchEngineListener);
		updateVisibility();
		updateButtons();
		SearchEngine searchEngine = SearchEngineManager.instance.activeEngine;
		// With no active engine, the view keeps whatever listener it had.
		if (searchEngine != null) {
			((BottomNavigationBar) mView).setListener(searchEngine);
		}
		((DimmableView) mView).setDimmed(true);
	}

	public void onHome() {
		EventBus.post(Show.HOME);
		EventBus.post(new NavbarActionEvent(NavbarAction.HOME));
	}

	@Override
	public void onHolderChanged(ViewHolder holder) {
		updateButtons();
	}

	@Override
	public void onHolderChanged(ViewHolder holder, boolean z) {
		updateButtons();
	}

	/**
	 * Alternative path where integers from the view model's LiveData, rather than updateButtons,
	 * set the button mode; they are delivered while the owner's lifecycle is active.
	 */
	public void observeButtons(NavbarViewModel viewModel, LifecycleOwner owner) {
		LiveData buttons = viewModel.getButtons();
		buttons.observe(owner, flags -> ((NavigationButtonView) mView).updateModeFromFlags((Integer) flags));
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		updateVisibility();
	}

	public void onForward() {
		EventBus.post(
				new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.FORWARD, 1));
		EventBus.post(new NavbarActionEvent(NavbarAction.FORWARD));
	}

	/**
	 * Opens the tab-history long-click menu anchored on view when TabHistoryMenu accepts the
	 * active tab with flag z.
	 */
	public final void updateMenuIcon(boolean z, View view) {
		BrowserTab tab = ((BrowserTabHost) mTabHolder).activeTab;
		if (TabHistoryMenu.canHandleLongClick(tab, z)) {
			TabHistoryMenu.handleLongClick(view.getContext(), tab, z, view);
		}
	}

	/**
	 * True when the search session has loaded more than two entries past the slot count, or when
	 * the tab can go forward, the next slot exists and its id is flagged on the tab. Example: slot
	 * count 3 and loaded count 6 give 5 < 6, so it returns true at once.
	 */
	public final boolean isNavigable(BrowserTab tab) {
		AdSlotController searchSession = tab.getSearchSession();
		if (searchSession.getSlotCount() + 2 < searchSession.getLoadedCount()) {
			return true;
		}
		if (tab.canGoForward()) {
			AdSlotController session = tab.getSearchSession();
			int nextIndex = session.getSlotCount() + 1;
			return nextIndex < session.getLoadedCount()
					&& tab.hasFlag(session.getSlot(nextIndex).getId());
		}
		return false;
	}

	public final void updateVisibility() {
		BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) mView;
		// Layout is requested only on an actual change, so repeated settings callbacks do no
		// layout work.
		int visibility = this.mSettings.hidden ? View.GONE : View.VISIBLE;
		if (bottomNavigationBar.getVisibility() != visibility) {
			bottomNavigationBar.setVisibility(visibility);
			bottomNavigationBar.requestLayout();
		}
	}

	public void detach() {
		SearchEngineManager.instance.changeListeners.remove(mSearchEngineListener);
		EventBus.unregister(mTabEventListener);
		mSettings.listeners.remove(this);
	}

	public void onShowBookmarks() {
		EventBus.post(Show.BOOKMARKS);
	}

	public void onShowHistory() {
		EventBus.post(Show.HISTORY);
	}

	public void onRefresh() {
		FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.REFRESH_BUTTON);
		mOmniBarRef.onRefresh();
		EventBus.post(new NavbarActionEvent(NavbarAction.RELOAD));
	}

	public void onMenu() {
		EventBus.post(new OperaMenuOperation());
		EventBus.post(new NavbarActionEvent(NavbarAction.MENU));
	}

	public void onTabs() {
		EventBus.post(new TabsMenuOperation());
		EventBus.post(new NavbarActionEvent(NavbarAction.TABS));
	}

	public void onStop() {
		EventBus.post(new BrowserStopLoadOperation());
		EventBus.post(new NavbarActionEvent(NavbarAction.STOP));
	}

	public final void refreshSearchEngine() {
		SearchEngine searchEngine = SearchEngineManager.instance.activeEngine;
		if (searchEngine != null) {
			((BottomNavigationBar) mView).setListener(searchEngine);
		}
	}

	public void updateButtons() {
		BrowserTab tab = ((BrowserTabHost) mTabHolder).activeTab;
		// With no active tab, the view keeps its last mode.
		if (tab == null) return;

		boolean hasHistoryTab = tab.isInitialized();
		// enableBack is true only for a tab that cannot go back and has an operaui URL or is
		// audible; bit 0x1 is set in every other case.
		boolean enableBack = !tab.canGoBack() &&
				(UrlUtils.isOperauiUrl(tab.getUrl()) || tab.isAudible());

		// Bit flags of the buttons to enable.
		int buttons = 0;

		if (!enableBack) {
			buttons |= 0x1;
		}

		boolean isStartPage = UrlUtils.isStartPageUrl(tab.getUrl());
		if (isStartPage) {
			OfflineNewsSettings queue = AppServices.getOfflineReadingQueue();
			// Start-page extras: 0x20 when the offline queue is enabled and there is no back
			// history, and 0x40 when file sharing is available and the tab is not navigable.
			if (queue.isEnabled() && !tab.canGoBack()) {
				buttons |= 0x20;
			}
			FileSharingHandler fileSharingManager = AppServices.getFileSharingManager();
			if (fileSharingManager.isAvailable() && !isNavigable(tab)) {
				buttons |= 0x40;
			}
		}

		BrowserView content = tab.getContent();
		// Example: compact layout with an uninitialized tab that has content and is not navigable
		// yields 0x8; outside this branch, forward availability alone decides 0x2.
		if (mUseCompactLayout && !hasHistoryTab && content != null) {
			if (!isNavigable(tab)) {
				buttons |= 0x8;
			} else {
				buttons |= 0x2;
			}
		} else if (tab.canGoForward()) {
			buttons |= 0x2;
		}

		if (hasHistoryTab) {
			buttons |= 0x4;
		}

		if (SyncController.canSyncTab(tab)) {
			buttons |= 0x10;
		}

		((NavigationButtonView) mView).updateModeFromFlags(buttons);
		((DimmableView) mView).setDimmed(isStartPage);
	}
}
