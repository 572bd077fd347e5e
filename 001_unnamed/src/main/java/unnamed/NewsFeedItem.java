/*
 * Holds one news article's feed data and the user's reaction, and loads its related articles on
 * demand. setReaction moves the user's reaction between the like and dislike counts and posts a
 * change event. fetch sends one related-articles request at a time, queues callbacks that arrive
 * while it is outstanding, and answers them all when it ends. equals and hashCode use only the
 * news entry id in info, so two items with the same id are equal even when their other fields
 * differ.
 */
package unnamed;

import android.net.Uri;

import com.opera.android.news.newsfeed.NewsLikeStateChangeEvent;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A news article in the feed, with its reaction counts and the user's reaction.
 */
public class NewsFeedItem extends Article {

	/**
	 * fromKey scans only this list, and isSupportedReaction uses it to decide which reactions
	 * count toward likeCount.
	 */
	public final static List<Reaction> SUPPORTED_REACTIONS = Arrays.asList(
			Reaction.LIKE,
			Reaction.LAUGH,
			Reaction.SURPRISE,
			Reaction.SAD,
			Reaction.ANGRY
																		  );

	/**
	 * True only for the five like-style reactions; NONE, DISLIKE and IGNORE give false.
	 */
	public static boolean isSupportedReaction(NewsFeedItem.Reaction reaction) {
		return SUPPORTED_REACTIONS.indexOf(reaction) != -1;
	}

	public final String itemId;
	public final String itemKey;

	public final Uri imageUri;
	public final ArticleOpenTypes.OpenType contentMode;

	public final Uri originalUri;
	public final Uri thumbnailUri;
	public final Uri articleUri;
	public final Uri linkUri;

	public final long timestamp;
	public final String source;
	public final String category;
	public final int commentCount;
	public int likeCount;
	public int dislikeCount;
	public final int viewCount;
	public final String title;
	public final String summary;
	public final String subtitle;
	public String[] tags;

	// The article's feedback reasons: the primary ones, then the secondary ones.
	public final List<FeedbackEntry> images;
	public final List<FeedbackEntry> thumbnails;

	/**
	 * equals and hashCode read info.newsEntryId, so info must be non-null for items to be compared
	 * or hashed.
	 */
	public final ArticleKey info;

	// the user's current reaction
	public NewsFeedItem.Reaction reaction = NewsFeedItem.Reaction.NONE;
	public final List<NewsFeedItem.Reaction> reactions;

	public NewsFeedItem(
			String adapterTag,
			String id,

			String itemId,
			String sourceName,

			Uri imageUri,
			ArticleOpenTypes.OpenType contentMode,

			Uri originalUri,
			Uri pageUri,
			Uri sourceUri,

			long timestamp,
			String source,
			String category,
			int commentCount,
			int likeCount,
			int dislikeCount,
			int viewCount,
			String title,
			String summary,

			List<NewsFeedItem.Reaction> reactions,

			String[] tags,

			Uri linkUri,
			String newsId,

			final PublisherInfo stats,
			final long publishTime,
			ArticleKey info,
			List<FeedbackEntry> feedbackReasons,
			List<FeedbackEntry> secondaryFeedbackReasons,
			NewsTabFeedSpec account,
			final int reportsNum,
			final Uri logoUri
					  ) {

		// Delegates to the full constructor with flags set to 0.
		this(
				adapterTag, id, itemId, sourceName, imageUri,
				contentMode, originalUri, pageUri, sourceUri, timestamp,
				source, category, commentCount, likeCount, dislikeCount, viewCount,
				title, summary, reactions, tags, linkUri, newsId,
				stats, publishTime, info, feedbackReasons, secondaryFeedbackReasons, account, reportsNum, logoUri, 0
			);
	}

	public NewsFeedItem(
			String adapterTag,
			String id,

			String itemId,
			String sourceName,

			Uri imageUri,
			ArticleOpenTypes.OpenType contentMode,

			Uri originalUri,
			Uri pageUri,
			Uri sourceUri,

			long timestamp,
			String source,
			String category,
			int commentCount,
			int likeCount,
			int dislikeCount,
			int viewCount,
			String title,
			String summary,

			List<NewsFeedItem.Reaction> reactions,

			String[] tags,

			Uri linkUri,
			String newsId,

			final PublisherInfo stats,
			final long publishTime,
			ArticleKey info,
			List<FeedbackEntry> feedbackReasons,
			List<FeedbackEntry> secondaryFeedbackReasons,
			NewsTabFeedSpec account,
			final int reportsNum,
			final Uri logoUri,
			int flags) {

		super(adapterTag, id, account);

		// Several parameters land in fields with other names: sourceName goes to itemKey, pageUri
		// to thumbnailUri, sourceUri to articleUri, newsId to subtitle, the two feedback lists to
		// images and thumbnails, reportsNum to position and logoUri to sourceUri.
		this.itemId = itemId;
		this.itemKey = sourceName;

		this.imageUri = imageUri;
		this.contentMode = contentMode;

		this.originalUri = originalUri;
		this.thumbnailUri = pageUri;
		this.articleUri = sourceUri;

		this.timestamp = timestamp;

		this.source = source;
		this.category = category;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.dislikeCount = dislikeCount;
		this.viewCount = viewCount;
		this.title = title;
		this.summary = summary;

		this.linkUri = linkUri;
		this.subtitle = newsId;

		this.info = info;
		this.images = feedbackReasons;
		this.thumbnails = secondaryFeedbackReasons;

		this.reactions = reactions;
		this.tags = tags;

		this.stats = stats;
		// Page type, type and id are written into the shared stats metadata object, so an item
		// built later overwrites what an earlier one set. A non-null stats needs non-null account,
		// account.tab and info.
		if (stats != null) {
			// Top-news tabs give TOP_PAGE; every other tab gives CATEGORY_PAGE.
			FeedPage pageType =
					account.tab.isTopNews()
					? FeedPage.TOP_PAGE
					: FeedPage.CATEGORY_PAGE;

			PublisherMetadata metadataInfo = stats.metadata;
			metadataInfo.pageType = pageType;
			metadataInfo.type = info.type;
			metadataInfo.id = info.newsEntryId;
			// A null extra leaves whatever extra the shared metadata already held.
			if (info.extra != null) {
				metadataInfo.extra = info.extra;
			}
		}

		this.publishTime = publishTime;
		this.position = reportsNum;
		this.sourceUri = logoUri;

		this.flags = flags;
	}

	/**
	 * Compares mode with the ORIGINAL and TRANSCODED values; any other string, including null,
	 * falls back to AUTO, so "x" returns AUTO.
	 */
	public static ArticleOpenTypes.OpenType parseContentMode(String mode) {
		if (ArticleOpenTypes.OpenType.ORIGINAL.value.equals(mode)) {
			return ArticleOpenTypes.OpenType.ORIGINAL;
		} else if (ArticleOpenTypes.OpenType.TRANSCODED.value.equals(mode)) {
			return ArticleOpenTypes.OpenType.TRANSCODED;
		} else {
			return ArticleOpenTypes.OpenType.AUTO;
		}
	}

	/**
	 * Returns a read-only view of the loaded related articles, or null until a fetch has
	 * succeeded.
	 */
	public List<Article> getItems() {
		RelatedArticlesEvent result = pageResult;
		if (result != null) {
			return Collections.unmodifiableList(result.items);
		}
		return null;
	}

	public boolean loading;
	/**
	 * Set only by a successful load; once it is set, every later fetch answers at once with
	 * onHide.
	 */
	public RelatedArticlesEvent pageResult;
	/**
	 * True while a related-articles request is outstanding, so more calls queue up instead of
	 * sending a second request.
	 */
	public boolean fetching;
	/**
	 * A set, so a callback queued twice while a request is outstanding is answered only once.
	 */
	public final Set<VisibilityCallback> pendingCallbacks = new HashSet<VisibilityCallback>();
	public boolean dirty;

	/**
	 * There are three cases. Already loaded answers onHide at once. A request in flight just
	 * queues the callback. Otherwise the method marks fetching, queues the callback and starts a
	 * request through the session's feed manager. The account is passed on to the loader and is
	 * not stored.
	 */
	public void fetch(final VisibilityCallback callback, NewsTabFeedSpec account) {
		if (pageResult != null) {
			callback.onHide();
			return;
		}

		if (fetching) {
			pendingCallbacks.add(callback);
			return;
		}

		fetching = true;
		pendingCallbacks.add(callback);

		FeedManager service = AppServices.getSessionRegistry().getFeedManager();

		ArticleListener l = new ArticleListener() {

			@Override
			public void onLoaded(RelatedArticlesEvent result) {
				// pageResult is set before the callbacks run, so a callback that calls fetch again
				// gets onHide right away.
				fetching = false;
				pageResult = result;

				// The loop walks a copy, so a callback that changes pendingCallbacks cannot break
				// the iteration.
				Set<VisibilityCallback> list = new HashSet<VisibilityCallback>(pendingCallbacks);
				for (VisibilityCallback c : list) {
					c.onHide();
				}
				pendingCallbacks.clear();

			}

			@Override
			public void onLoadFailed() {
				// A failed load leaves pageResult null, so the next fetch sends a new request; the
				// callbacks that were waiting get onShow.
				fetching = false;

				Set<VisibilityCallback> list = new HashSet<VisibilityCallback>(pendingCallbacks);
				for (VisibilityCallback c : list) {
					c.onShow();
				}
				pendingCallbacks.clear();
			}
		};

		service.relatedArticles.loadRelated(this, account, service.new ArticleListWrapper(l));
	}

	/**
	 * Once the reaction is IGNORE it never changes, and setting the current value does nothing and
	 * posts no event. Otherwise the old reaction's count is taken back and the new one's is added.
	 * Switching from LIKE to DISLIKE gives likeCount - 1 and dislikeCount + 1, while LAUGH to SAD
	 * leaves both counts as they were.
	 */
	public void setReaction(Reaction reaction) {
		if (this.reaction == Reaction.IGNORE)
			return;

		if (this.reaction == reaction)
			return;

		if (isSupportedReaction(this.reaction)) {
			likeCount--;
		} else if (this.reaction == Reaction.DISLIKE) {
			dislikeCount--;
		}

		this.reaction = reaction;

		if (isSupportedReaction(this.reaction)) {
			likeCount++;
		} else if (this.reaction == Reaction.DISLIKE) {
			dislikeCount++;
		}

		// Posted only when the reaction actually changed.
		EventBus.post(new NewsLikeStateChangeEvent(this));
	}

	public final PublisherInfo stats;
	public final long publishTime;
	public final int position;
	public final Uri sourceUri;
	public final int flags;

	/**
	 * Each value carries a large drawable, a small drawable and a key; NONE, DISLIKE and IGNORE
	 * have no icons and a null key.
	 */
	public enum Reaction {

		NONE(0, 0, null),
		LIKE(R.drawable.like, R.drawable.like_small, "like"),
		LAUGH(R.drawable.laugh, R.drawable.laugh_small, "laugh"),
		SURPRISE(R.drawable.surprise, R.drawable.surprise_small, "surprise"),
		SAD(R.drawable.sad, R.drawable.sad_small, "sad"),
		ANGRY(R.drawable.angry, R.drawable.angry_small, "angry"),
		DISLIKE(0, 0, null),
		IGNORE(0, 0, null);

		/**
		 * Searches only the supported reactions, so it never returns NONE, DISLIKE or IGNORE, and
		 * an unknown key gives null; key itself must not be null.
		 */
		public static Reaction fromKey(String key) {
			for (Reaction r : SUPPORTED_REACTIONS) {
				if (key.equals(r.key)) {
					return r;
				}
			}
			return null;
		}

		public final int iconRes;
		public final int smallIconRes;
		public final String key;

		Reaction(int iconRes, int smallIconRes, String key) {
			this.iconRes = iconRes;
			this.smallIconRes = smallIconRes;
			this.key = key;
		}

		@Override
		public String toString() {
			// A null key prints as an empty string.
			return (key == null) ? "" : key;
		}

	}

	@Override
	public boolean equals(Object o) {
		// Compares exact classes, so a subclass instance never equals a plain NewsFeedItem.
		if (o == null || o.getClass() != getClass()) return false;
		NewsFeedItem other = (NewsFeedItem) o;
		return info.newsEntryId.equals(other.info.newsEntryId);
	}

	@Override
	public int hashCode() {
		return info.newsEntryId.hashCode();
	}
}
