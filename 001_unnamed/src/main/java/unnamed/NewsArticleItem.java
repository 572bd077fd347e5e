/*
 * Feed list entry wrapping one FeedItem from a DiscoverFeed, delegating title, date, image and
 * read state to that item. Opening it reports the click, asks the feed's page loader to load the
 * item and records a first impression. If the item has no article list yet, it fetches one over
 * the network once and reports back to its registered listeners through a VisibilityCallback
 * queued on the item.
 */
package unnamed;

import android.net.Uri;

import com.opera.android.news.recsys.RecsysArticleClickEvent;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsArticleItem extends RecommendationItem implements ArticleItem {

	/**
	 * Computed once when the class loads, so every instance shares the same view type.
	 */
	public static final int viewType = AppUtils2.nextViewType();
	public final DiscoverFeed host;
	public final FeedItem article;
	public final Set<Listener<FeedItem>> listeners = new HashSet<>();
	public final ArticleOpenListener tracker;
	public boolean loading;

	public NewsArticleItem(DiscoverFeed host, FeedItem article, ArticleOpenListener tracker) {
		super(viewType);
		this.article = article;
		this.host = host;
		this.tracker = tracker;
	}

	public final void dispatchArticles(List<FeedItem> articles) {
		// Iterates over a copy so a listener may add or remove listeners during its callback
		// without breaking the loop.
		for (ArticleItem.Listener<FeedItem> listener : new HashSet<>(this.listeners)) {
			listener.onArticlesLoaded(articles);
		}
	}

	public final void notifyLoadFinished() {
		for (ArticleItem.Listener<FeedItem> listener : new HashSet<>(this.listeners)) {
			listener.onLoadFinished();
		}
	}

	@Override
	public FeedListItem getItem() {
		return this;
	}

	@Override
	public ArticleOpenTypes getData() {
		return article;
	}

	@Override
	public boolean hasArticles() {
		List<FeedItem> articles = this.article.articles;
		return articles != null && !articles.isEmpty();
	}

	@Override
	public void open() {
		this.tracker.onEvent(this.article);

		DiscoverFeed feed = this.host;
		FeedItem item = this.article;
		DiscoverFeedState state = (DiscoverFeedState) feed.getStateHolder().value;
		if (state != null) {
			// Skipped while the feed holds no state value; onResult is called with null.
			feed.pageLoader.load(state.key, item).onResult(null);
		}

		// impression tracker event
		ImpressionTracker impressions = feed.impressionTracker;
		// The click event and flush happen only when add reports the id as new, so reopening the
		// same item sends nothing further.
		if (impressions.seenIds.add(item.id)) {
			EventBus.post(new RecsysArticleClickEvent());
			impressions.flush();
		}

		// Loading starts only for items without an article list; items that already have one
		// simply open.
		if (this.article.articles == null) {
			this.loading = true;

			VisibilityCallback callback = new VisibilityCallback() {
				@Override
				public void onShow() {
					loading = false;
					notifyLoadFinished();
				}

				// Clears loading, then dispatches the articles if the item now has them, otherwise
				// only reports the load as finished.
				@Override
				public void onHide() {
					loading = false;
					if (article.getArticles() == null) {
						notifyLoadFinished();
					}
					else {
						dispatchArticles(article.getArticles());
					}
				}
			};
			// Rechecks the list: if articles arrived in the meantime, the callback runs at once
			// instead of being queued.
			if (this.article.articles != null) {
				callback.onHide();
			} else {
				this.article.loadCallbacks.add(callback);
				// loadRequested limits each item to one request; later opens only queue another
				// callback on loadCallbacks.
				if (!this.article.loadRequested) {
					this.article.loadRequested = true;
					DiscoverFeed sessionFeed = AppServices.getSessionRegistry().getDiscoverFeed();
					FeedItemCallback itemCallback = new FeedItemCallback(this.article);
					PageLoader loader = sessionFeed.pageLoader;
					ArticleRequest request = new ArticleRequest(loader.httpClient, loader.requestTracker);
					String articleId = this.article.id;
					ArticlesCallback articlesCallback = new ArticlesCallback(sessionFeed, itemCallback);
					request.uriBuilder.appendPath(articleId);
					ArticleRequest.ResponseHandler handler = request.new ResponseHandler(articlesCallback);
					NetworkRequest networkRequest = new NetworkRequest(request.uriBuilder.build().toString());
					// The request comes from the session feed's loader rather than this item's
					// host, with the article id appended as a path segment.
					networkRequest.forced = true;
					request.httpClient.send(networkRequest, handler);
					request.requestTracker.track(handler);
				}
			}
		}
	}

	@Override
	public void markAsRead() {
		this.host.impressionTracker.markAsRead(this.article);
	}

	@Override
	public Date getDate() {
		return this.article.date;
	}

	@Override
	public int getPosition() {
		return -1;
	}

	@Override
	public String getTitle() {
		return this.article.title;
	}

	@Override
	public String formatRange(int start, int length) {
		return this.host.titleFormatter.format(this.article, start, length);
	}

	@Override
	public Uri getImageUri() {
		return this.article.imageUri;
	}

	@Override
	public String getArticleId() {
		return this.article.articleId;
	}

	@Override
	public void addListener(Listener<FeedItem> listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(Listener<FeedItem> listener) {
		this.listeners.remove(listener);
	}

	@Override
	public boolean isLoading() {
		return this.loading;
	}

	@Override
	public int hashCode() {
		return this.article.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Requires an exact class match, so a subclass instance never equals this one; both
		// equality and hashCode follow the wrapped article.
		if (o != null && NewsArticleItem.class == o.getClass() && this.article.equals(((NewsArticleItem) o).article)) {
			return true;
		}
		else {
			return false;
		}
	}
}
