/*
 * Turns a related-articles JSON response into Article lists and hands them to the listener. The
 * main list must be non-empty. Optional preloading entries are built, stored in the shared state
 * and logged, and the response's experiments are logged too. One RelatedArticlesEvent then carries
 * everything. onFailure only calls onLoadFailed, whatever its arguments.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedArticlesCallback extends JsonCallback {

	public final RelatedArticlesState relatedArticles;
	public final ArticleListener listener;

	public RelatedArticlesCallback(RelatedArticlesState relatedArticlesState, ArticleListener listener) {
		this.relatedArticles = relatedArticlesState;
		this.listener = listener;
	}

	@Override
	public void onSuccess(HttpResponse r, JSONObject json) throws JSONException {
		FeedResponse response = FeedResponse.parse(json);
		List<Article> articleList = relatedArticles.articleFactory.createItemsFromPayload(response, null);
		// An empty list is treated like a malformed response, by throwing JSONException.
		if (articleList.isEmpty()) {
			throw new JSONException("empty related articles");
		}
		relatedArticles.logger.onFeedUpdated(articleList);

		List<Article> preloadedArticles = null;
		NewsEntry[] preloadingArticles = response.preloadingArticles;
		// preloadedArticles stays null when the response has no preloading entries, and the event
		// then carries null.
		if (preloadingArticles != null && preloadingArticles.length > 0) {
			preloadedArticles =
					relatedArticles.articleFactory.createItems(preloadingArticles, response.requestId, null);
			relatedArticles.addPreloaded(preloadedArticles);
	
			relatedArticles.logger.onFeedUpdated(preloadedArticles);
		}
	
		relatedArticles.logger.setExperiments(response.experiments);
		
		listener.onLoaded(new RelatedArticlesEvent(response.title, articleList, null,
								response.moreId, response.logo, preloadedArticles));
	}

	@Override
	public void onFailure(boolean requestFailed, String message) {
		listener.onLoadFailed();
	}
}
