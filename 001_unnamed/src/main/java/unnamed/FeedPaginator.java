/*
 * Loads pages of feed items on demand, choosing a load mode from the item states the callback
 * reports. At most one loader is started: loadPage returns early while a loader is set or no
 * callback is attached. reset clears both the loader and the count. The chosen mode and the
 * current page offset go to a new FeedPageLoader, whose PageLoadListener receives the result.
 */
package unnamed;

import java.util.EnumSet;

public class FeedPaginator implements PagedSource<FeedItem> {
	public final FeedSource source;
	public final NewsRequestFactory requestFactory;

	public Callback<FeedItem> callback;
	public BaseFeedLoader loader;
	public final NewsTabFeedSpec account;

	/**
	 * Zero after reset; a positive count turns a selection into AppendMore rather than Refresh.
	 */
	public int count;
	/**
	 * -1 means no page offset yet; choosing Refresh sets it back to -1.
	 */
	public int pageOffset = -1;

	public FeedPaginator(FeedSource source, NewsTabFeedSpec account, NewsRequestFactory requestFactory) {
		this.source = source;
		this.account = account;
		this.requestFactory = requestFactory;
	}

	@Override
	public void reset() {
		count = 0;
		loader = null;
	}

	@Override
	public void loadPage(EnumSet<LoadOptions.Option> options) {
		if (callback == null) {
			return;
		}

		if (loader != null) {
			return;
		}

		// Is something selected?
		boolean haveSelection = false;
		// Is there flagged content?
		boolean haveFlaggedContent = false;
		// Is there pending content?
		boolean havePendingContent = false;

		// Stops at the first selected slot, so flags on later slots are not checked once a
		// selection is found.
		for (ViewState slot : callback.getItems()) {
			if (slot.selection.value) {
				haveSelection = true;
				break;
			}
			if (slot.flags.value) {
				haveFlaggedContent = true;
			} else if (slot.pendingFlags.value) {
				havePendingContent = true;
			}
		}

		// Pending content with no offset yet counts as a selection. For example, with count 0 this
		// yields Refresh instead of AppendMore.
		if (havePendingContent && pageOffset == -1) {
			haveSelection = true;
		}

		LoadMode loadMode = null;
		if (haveSelection && count > 0) {
			loadMode = LoadMode.AppendMore;
		} else if (haveSelection) {
			loadMode = LoadMode.Refresh;
		} else if (havePendingContent) {
			loadMode = LoadMode.AppendMore;
		} else if (haveFlaggedContent) {
			loadMode = LoadMode.PrependMore;
		}
		if (loadMode == null) {
			return;
		}

		if (loadMode == LoadMode.Refresh) {
			pageOffset = -1;
		}

		boolean noFailure = options != null && options.contains(LoadOptions.Option.NO_FAILURE);
		NewsFeedEventLogger eventLogger = requestFactory.newsHandler;
		if (eventLogger == null) {
			// Thrown before any loader is created, so loader stays null and a later call can try
			// again.
			throw new IllegalStateException();
		}
		loader = new FeedPageLoader(requestFactory.callbackQueue, this.account, this.pageOffset,
				this.source, eventLogger, noFailure);
		loader.load(new PageLoadListener(this, loadMode));
	}

	@Override
	public void setCallback(Callback<FeedItem> callback) {
		this.callback = callback;
	}

	public enum LoadMode {
		Refresh, PrependMore, AppendMore
	}
}
