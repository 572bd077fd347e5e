/*
 * Decides when the browser bar is shown or hidden by reacting to viewport, tab, fling and scroll
 * events in the BarEventHandler subscriber. Each decision is posted as a BarVisibilityOperation on
 * the EventBus. The static showBar and hideBar first record the new state in the shared INSTANCE,
 * and lockBars sets forcedVisible, which only the scroll-to-bottom hide path reads.
 */
package unnamed;

import com.opera.android.bar.BarVisibilityOperation;
import com.opera.android.browser.BrowserViewportChangedEvent;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.VerticalFlingEvent;
import com.opera.android.browser.VerticalScrollEvent;

public class BarVisibilityController {

	public static final BarVisibilityController INSTANCE = new BarVisibilityController();

	/**
	 * Last state requested through showBar or hideBar; it starts true.
	 */
	public boolean visible = true;

	public boolean forcedVisible = false;

	public final BarEventHandler eventHandler = new BarEventHandler();

	public class BarEventHandler {

		@Subscribe
		public void onViewportChanged(BrowserViewportChangedEvent e) {
			// An offset of zero or below shows the bar without animation.
			if (e.offset <= 0) {
				showBar(false);
			}
		}

		@Subscribe
		public void onTabActivated(TabActivatedEvent e) {
			// The bar is always shown on tab activation; it animates only when the tab has a bar
			// override.
			showBar(e.tab.getBarOverride() != null);
		}

		@Subscribe
		public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
			// Only events from the active tab get past this check.
			if (!event.tab.isActive()) {
				return;
			}
			if (event.loading) {
				showBar(true);
			}
		}

		@Subscribe
		public void onTabNavigated(final TabNavigatedEvent event) {
			if (!event.tab.isActive()) {
				return;
			}
			updateForTab(event.tab);
		}

		@Subscribe
		public void onVerticalFling(VerticalFlingEvent event) {
			// A fling whose up flag is false shows the bar; any other fling leaves it unchanged.
			if (!event.up) {
				showBar(false);
			}
		}

		@Subscribe
		public void onVerticalScroll(VerticalScrollEvent event) {
			if (event.isFromUser()) {
				if (event.isAtTop()) {
					// At the top, the bar is shown again only if it was hidden, which avoids a
					// repeated post.
					if (!visible) {
						showBar(false);
					}
				} else if (visible && !forcedVisible && event.getOffset() > 0 && event.isAtBottom()) {
					// Hiding needs all four: a visible bar, no lock from lockBars, a positive
					// offset and the bottom reached.
					hideBar(false);
				}
			}
		}
	}

	public static void hideBar(boolean animate) {
		INSTANCE.visible = false;
		EventBus.post(new BarVisibilityOperation(false, animate));
	}

	public static void showBar(boolean animate) {
		INSTANCE.visible = true;
		EventBus.post(new BarVisibilityOperation(true, animate));
	}

	/**
	 * While locked, scrolling to the bottom does not hide the bar.
	 */
	public static void lockBars(boolean locked) {
		INSTANCE.forcedVisible = locked;
	}

	/**
	 * Can only show the bar, for tabs with an override; it never hides it.
	 */
	public final void updateForTab(BrowserTab tab) {
		if (tab.getBarOverride() != null) {
			showBar(true);
		}
	}
}
