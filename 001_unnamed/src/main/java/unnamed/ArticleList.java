/*
 * Keeps one stream's feed articles in memory and stores them as rows in two content providers, one
 * row per article and separate rows for gallery and video images. The constructor starts an
 * asynchronous load. Until the load's result arrives, `items` is null and every edit goes into
 * `pending`. On arrival, the pending items are appended to the loaded list, and a save is queued
 * if there were any. A save deletes the stream's rows and bulk-inserts rows built by
 * toContentValues. readArticle reverses that mapping by position in ARTICLE_COLUMNS, picking an
 * Article subclass from the stored type string.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleList implements ItemList<Article> {
	/**
	 * readArticle and findArticle read columns by their index in this array, so the order is a
	 * contract. For example, index 3 must stay "type", 23 "opentype", 54 "comment_count" and 58
	 * "flags". Inserting or reordering a name shifts every index after it.
	 */
	public static final String[] ARTICLE_COLUMNS = {
			"article_id",
			"secondary_id",
			"title",
			"type",
			"summary",
			"original_img_url",
			"insta_url",
			"page_url",
			"source_url",
			"source_name",
			"date_time",
			"request_id",
			"more_id",
			"hot_topic_id",
			"category",
			"recommend_type",
			"infra_feedback",
			"related_original_news_entry_id",
			"category_name",
			"share_count",
			"secondary_img_url",
			"tertiary_img_url",
			"category_id",
			"opentype",
			"news_id",
			"video_view_count",
			"video_upload_timestamp",
			"video_duration",
			"video_width",
			"video_height",
			"video_auto_play_flag",
			"like_count",
			"dislike_count",
			"logo_url",
			"video_card_style",
			"feedback_reason_map",
			"emotions",
			"publisher_id",
			"publisher_name",
			"publisher_logo",
			"publisher_description",
			"publisher_reason",
			"publisher_last_update_time",
			"publisher_subscribers",
			"publisher_posts",
			"publisher_infra_feedback",
			"bg_image",
			"share_url",
			"shared_people_avatars",
			"publisher_type",
			"publish_time",
			"publisher_league_table_url",
			"subscribable",
			"reports",
			"comment_count",
			"reasonLabel",
			"reasonId",
			"publisher_detail_logo",
			"flags",
	};
	/**
	 * queryImages reads these by index: 1 image_url, 2 video_url, 3 thumbnail_url, 4 description,
	 * 5 width and 6 height.
	 */
	public static final String[] IMAGE_COLUMNS = {
			"article_id",
			"image_url",
			"video_url",
			"thumbnail_url",
			"description",
			"width",
			"height",
	};
	/**
	 * Formats to "article_id=? AND stream_id=?", so the selection arguments must give the article
	 * id first and the stream id second.
	 */
	public static final String ARTICLE_STREAM_WHERE = String.format("%s=? AND %s=?",
			"article_id", "stream_id");
	public static final String IMAGE_STREAM_WHERE = String.format("%s=? AND %s=?",
			"article_id", "stream_id");

	/**
	 * Null until StreamLoader.onLoaded runs. activeList, findArticle, clear2 and refresh all use
	 * the null check to tell whether the load has finished.
	 */
	public List<Article> items;

	public final Context context;
	public final NewsTabFeedSpec account;
	/**
	 * A one-element argument array for the "stream_id=?" selections used by load and save.
	 */
	public final String[] streamIds;
	public final StreamLoader loader = new StreamLoader();
	public final MainExecutor executor = new MainExecutor();
	public final Set<ItemListener> listeners = new HashSet<>();
	/**
	 * Collects items added before the load finishes. onLoaded appends them after the loaded rows
	 * and empties this list.
	 */
	public final List<Article> pending = new ArrayList<>();

	/**
	 * A SQL NULL throws here. readArticle catches that exception and returns null, so a NULL in a
	 * required column drops the whole row rather than failing the load.
	 */
	public static int requireInt(Cursor cursor, int columnIndex) throws IllegalArgumentException {
		if (cursor.isNull(columnIndex)) {
			throw new IllegalArgumentException("Value cannot be NULL");
		}
		return cursor.getInt(columnIndex);
	}

	/**
	 * Builds an image row with only thumbnail_url set. queryImages treats rows with neither
	 * image_url nor video_url as these plain images and puts them in its images list.
	 */
	public static ContentValues thumbnailValues(NewsTabFeedSpec account, String articleId, Uri uri) {
		ContentValues values = new ContentValues();
		values.put("article_id", articleId);
		values.put("stream_id", account.id);
		values.put("thumbnail_url", uri.toString());
		return values;
	}

	/**
	 * Item fields map to columns whose names often differ: key goes to title, subtitle to news_id,
	 * itemId to summary, commentCount to share_count and viewCount to comment_count. readArticle
	 * must read back the same columns. Image data for galleries and videos is appended to
	 * imageRows as a side effect rather than returned.
	 */
	public static ContentValues toContentValues(NewsTabFeedSpec account, NewsFeedItem item, String secondaryId, List<ContentValues> imageRows) {
		ContentValues values = new ContentValues();

		values.put("title", item.key);
		values.put("news_id", item.subtitle);
		values.put("article_id", item.info.newsEntryId);
		values.put("type", item.label);
		values.put("summary", item.itemId);
		// These three URIs are converted without a null check, so imageUri, originalUri and
		// thumbnailUri must be non-null.
		values.put("original_img_url", item.imageUri.toString());
		values.put("request_id", item.info.requestId);
		values.put("date_time", item.timestamp);
		values.put("share_count", item.commentCount);
		values.put("stream_id", account.id);
		// Stored as the enum ordinal. readArticle matches it back against OpenType.values(), so
		// reordering the constants changes the meaning of rows already stored.
		values.put("opentype", item.contentMode.ordinal());
		values.put("insta_url", item.originalUri.toString());
		values.put("page_url", item.thumbnailUri.toString());
		values.put("like_count", item.likeCount);
		values.put("dislike_count", item.dislikeCount);
		values.put("comment_count", item.viewCount);
		values.put("reasonLabel", item.title);
		values.put("reasonId", item.summary);
		values.put("flags", item.flags);
		if (item.reactions != null) {
			// Stored as one comma-joined string. readArticle splits it on commas and keeps only
			// keys that Reaction.fromKey recognises.
			values.put("emotions", TextUtils.join(",", item.reactions));
		}
		if (item.tags != null) {
			values.put("shared_people_avatars",
					TextUtils.join(",", item.tags));
		}
		if (item.articleUri != null) {
			values.put("source_url", item.articleUri.toString());
		}
		if (item.itemKey != null) {
			values.put("source_name", item.itemKey);
		}
		if (item.source != null) {
			values.put("category_name", item.source);
		}
		if (item.category != null) {
			values.put("category_id", item.category);
		}
		// Subtype columns: a multi-image card adds two image URLs as columns. Galleries and videos
		// instead add one image row per URI.
		if (item instanceof ImageArticle) {
			ImageArticle card = (ImageArticle) item;
			values.put("secondary_img_url", card.secondaryImageUri.toString());
			values.put("tertiary_img_url", card.tertiaryImageUri.toString());
		} else if (item instanceof MediaEntry) {
			MediaEntry gallery = (MediaEntry) item;
			for (Uri uri : gallery.uris) {
				imageRows.add(thumbnailValues(account, gallery.info.newsEntryId, uri));
			}
			// Each spec stores uri as image_url, thumbnailUri as video_url and sourceUri as
			// thumbnail_url. queryImages reverses this. A spec with both of the first two null
			// comes back as a plain image. A spec whose two URLs are equal is skipped on read.
			for (MediaEntry.ImageSpec spec : gallery.thumbnails2) {
				ContentValues row = new ContentValues();
				row.put("article_id", gallery.info.newsEntryId);
				row.put("stream_id", account.id);
				if (spec.uri != null) {
					row.put("image_url", spec.uri.toString());
				}
				if (spec.thumbnailUri != null) {
					row.put("video_url", spec.thumbnailUri.toString());
				}
				row.put("thumbnail_url", spec.sourceUri.toString());
				row.put("description", spec.title);
				row.put("width", spec.width);
				row.put("height", spec.height);
				imageRows.add(row);
			}
		} else if (item instanceof VideoArticle) {
			VideoArticle video = (VideoArticle) item;
			values.put("video_view_count", video.videoViewCount);
			values.put("video_upload_timestamp", video.uploadTimestamp);
			values.put("video_duration", video.duration);
			values.put("video_width", video.width);
			values.put("video_height", video.height);
			values.put("video_auto_play_flag", video.autoPlayFlag);
			if (video.sourceUri != null) {
				values.put("logo_url", video.sourceUri.toString());
			}
			values.put("video_card_style", video.cardStyle);
			for (Uri uri : video.uris) {
				imageRows.add(thumbnailValues(account, video.info.newsEntryId, uri));
			}
		} else if (item instanceof TopNewsArticle) {
			TopNewsArticle topNews = (TopNewsArticle) item;
			if (topNews.sourceUri != null) {
				values.put("logo_url", topNews.sourceUri.toString());
			}
		}

		if (item.linkUri != null) {
			values.put("share_url", item.linkUri.toString());
		}
		// Null optional fields are left out, so the column stays NULL and getOptionalString
		// returns null for it.
		if (item.info.moreId != null) {
			values.put("more_id", item.info.moreId);
		}
		if (item.info.hotTopicId != null) {
			values.put("hot_topic_id", item.info.hotTopicId);
		}
		if (item.info.category != null) {
			values.put("category", item.info.category);
		}
		if (item.info.recommendType != null) {
			values.put("recommend_type", item.info.recommendType);
		}
		if (item.info.infraFeedback != null) {
			values.put("infra_feedback", item.info.infraFeedback);
		}
		if (item.info.relatedOriginalNewsEntryId != null) {
			values.put("related_original_news_entry_id",
					item.info.relatedOriginalNewsEntryId);
		}

		// Only group members get a secondary id, and it is the group's article id. readArticle's
		// COMPOSITE branch compares that column to collect a group's members.
		if (secondaryId != null) {
			values.put("secondary_id", secondaryId);
		}

		// Both feedback lists go into one JSON column. On read, a parse failure discards both
		// lists rather than dropping the row.
		if ((item.images != null) || (item.thumbnails != null)) {
			JSONObject object = FeedbackCodec.encode(item.images, item.thumbnails);
			values.put("feedback_reason_map", object.toString());
		}

		// readArticle rebuilds a PublisherInfo only when id, name and logo are all non-null. It
		// then requires last update time, subscribers and posts as well.
		if (item.stats != null) {
			PublisherInfo publisher = item.stats;
			values.put("publisher_id", publisher.publisherId);
			values.put("publisher_name", publisher.publisherName);
			values.put("publisher_logo", publisher.logoUrl);
			if (publisher.description != null) {
				values.put("publisher_description", publisher.description);
			}
			if (publisher.reason != null) {
				values.put("publisher_reason", publisher.reason);
			}
			values.put("publisher_last_update_time",
					publisher.lastUpdateTime);
			values.put("publisher_subscribers", publisher.subscriberCount);
			values.put("publisher_posts", publisher.postCount);
			if (publisher.metadata.infraFeedback != null) {
				values.put("publisher_infra_feedback",
						publisher.metadata.infraFeedback);
			}
		}

		values.put("publisher_detail_logo", "");

		values.put("publish_time", item.publishTime);

		// The item's position is stored under "reports". readArticle reads index 53 back as its
		// reports value, defaulting to 0 when NULL.
		values.put("reports", item.position);

		return values;
	}

	public static long requireLong(Cursor cursor, int columnIndex) throws IllegalArgumentException {
		if (cursor.isNull(columnIndex)) {
			throw new IllegalArgumentException("Value cannot be NULL");
		}
		return cursor.getLong(columnIndex);
	}

	/**
	 * Returns a boxed null for SQL NULL so the caller can pick its own default, as readArticle
	 * does with 0 for the counts.
	 */
	public static Integer getOptionalInteger(Cursor cursor, int columnIndex) {
		return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
	}

	public static String getOptionalString(Cursor cursor, int columnIndex) {
		return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
	}

	public static String getRequiredString(Cursor cursor, int columnIndex) throws IllegalArgumentException {
		if (cursor.isNull(columnIndex)) {
			throw new IllegalArgumentException("Value cannot be NULL");
		}
		return cursor.getString(columnIndex);
	}

	/**
	 * Builds one Article from the cursor's current row and returns null when the row is unusable.
	 * A row is unusable when a required column is NULL, the open type is unknown, a video or
	 * gallery has no image rows, or an unset open type lacks its URLs. For a COMPOSITE row it also
	 * consumes the member rows that follow it. In that case the cursor is left on the last member,
	 * so the caller's moveToNext continues after the group.
	 */
	public static Article readArticle(Context context, NewsTabFeedSpec account, Cursor cursor) {
		String type = cursor.getString(3);
		StreamType streamType = StreamType.fromString(type);
		try {
			switch (streamType) {
				case NORMAL: {
					String articleId = cursor.getString(0);
					String newsId = getOptionalString(cursor, 24);
					String title = cursor.getString(2);
					// The original image URL and the request id are required for every NORMAL row.
					String originalImgUrl = getRequiredString(cursor, 5);
					String reqId = getRequiredString(cursor, 11);
					String summary = getOptionalString(cursor, 4);
					String instaUrl = getOptionalString(cursor, 6);
					String pageUrl = getOptionalString(cursor, 7);
					String sourceUrl = getOptionalString(cursor, 8);
					String shareUrl = getOptionalString(cursor, 47);
					String sourceName = getOptionalString(cursor, 9);
					long timeMillis = requireLong(cursor, 10);
					String moreId = getOptionalString(cursor, 12);
					String hotTopicId = getOptionalString(cursor, 13);
					String category = getOptionalString(cursor, 14);
					String recommendType = getOptionalString(cursor, 15);
					String feedback = getOptionalString(cursor, 16);
					String relatedId = getOptionalString(cursor, 17);
					String categoryName = getOptionalString(cursor, 18);
					String categoryId = getOptionalString(cursor, 22);
					Integer optionalShareCount = getOptionalInteger(cursor, 19);
					Integer optionalLikeCount = getOptionalInteger(cursor, 31);
					Integer optionalDislikeCount = getOptionalInteger(cursor, 32);
					// comment_count is required for every NORMAL row, while the share, like and
					// dislike counts may be NULL and default to 0 below.
					int commentCount = requireInt(cursor, 54);
					String reasonLabel = getOptionalString(cursor, 55);
					String reasonId = getOptionalString(cursor, 56);
					String jsonMap = getOptionalString(cursor, 35);
					// Malformed JSON leaves reasonPair null, so both reason lists become null
					// instead of failing the row.
					Pair<List<FeedbackEntry>, List<FeedbackEntry>> reasonPair = null;
					try {
						if (jsonMap != null) {
							reasonPair = FeedbackCodec.parse(new JSONObject(jsonMap));
						}
					} catch (JSONException ignored) {}

					List<NewsFeedItem.Reaction> reactions = null;
					String emotionsString = getOptionalString(cursor, 36);
					if (emotionsString != null) {
						List<NewsFeedItem.Reaction> knownReactions = new ArrayList<>();
						for (String key : emotionsString.split(",")) {
							NewsFeedItem.Reaction reaction = NewsFeedItem.Reaction.fromKey(key);
							if (reaction != null) {
								knownReactions.add(reaction);
							}
						}
						reactions = knownReactions;
					}

					String[] avatars = null;
					String avatarsString = getOptionalString(cursor, 48);
					if (avatarsString != null) {
						avatars = avatarsString.split(",");
					}

					PublisherInfo publisher = null;
					String publisherId = getOptionalString(cursor, 37);
					String publisherName = getOptionalString(cursor, 38);
					String publisherLogo = getOptionalString(cursor, 39);
					// All three publisher columns must be present. Otherwise publisher stays null
					// and the publisher count columns are not read at all.
					if ((publisherId != null) && (publisherName != null) && (publisherLogo != null)) {
						String publisherDescription = getOptionalString(cursor, 40);
						String publisherReason = getOptionalString(cursor, 41);
						long lastUpdate = requireLong(cursor, 42);
						int subscribers = requireInt(cursor, 43);
						int posts = requireInt(cursor, 44);
						String publisherInfraFeedback = getOptionalString(cursor, 45);
						publisher = new PublisherInfo(publisherId, publisherName, publisherLogo, publisherDescription, publisherReason, lastUpdate, subscribers, posts, publisherInfraFeedback);
					}

					long publishTime = requireLong(cursor, 50);

					// An open type of -1 means none was stored. An image gallery then gets NONE.
					// Other types need both insta_url and page_url to fall back to AUTO, and are
					// dropped without them. Any other value must be a known OpenType's ordinal,
					// as toContentValues stores it.
					int value = requireInt(cursor, 23);
					ArticleOpenTypes.OpenType contentMode;
					if (value != -1) {
						ArticleOpenTypes.OpenType[] knownOpenTypes = ArticleOpenTypes.OpenType.values();
						int i = 0;
						int typeCount = knownOpenTypes.length;
						// This is a linear match on ordinal: a stored value of 2 picks the
						// constant whose ordinal is 2. A value of values().length or above throws,
						// and the outer catch turns that into a null result.
						while (true) {
							if (i >= typeCount) {
								throw new IllegalArgumentException("Bad open type: " + value);
							}
							ArticleOpenTypes.OpenType candidate = knownOpenTypes[i];
							if (candidate.ordinal() == value) {
								contentMode = candidate;
								break;
							}
							i++;
						}
					} else if ("image_gallery".equals(type)) {
						contentMode = ArticleOpenTypes.OpenType.NONE;
					} else if ((instaUrl == null) || (pageUrl == null)) {
						return null;
					} else {
						contentMode = ArticleOpenTypes.OpenType.AUTO;
					}
					ArticleKey info = new ArticleKey(reqId, articleId, moreId, hotTopicId, category, recommendType, feedback, relatedId);

					Integer optionalReports = getOptionalInteger(cursor, 53);

					String logoUrl = getOptionalString(cursor, 33);

					// Unlike comment_count, a NULL flags column does not drop the row; it reads as
					// 0.
					int flags = 0;
					if (cursor.isNull(58)) {
						flags = 0;
					} else {
						flags = cursor.getInt(58);
					}

					// A multi-image card additionally requires both the secondary and the tertiary
					// image URL. Optional URLs go through UrlUtils.parseUri, while required ones
					// go through Uri.parse.
					if ("multi_image".equals(type)) {
						String secondaryImageUrl = getRequiredString(cursor, 20);
						String tertiaryImageUrl = getRequiredString(cursor, 21);
						Uri primaryUri = Uri.parse(originalImgUrl);
						Uri instaUri = Uri.parse(instaUrl);
						Uri pageUri = Uri.parse(pageUrl);
						Uri sourceUri = UrlUtils.parseUri(sourceUrl);
						int shareCount;
						if (optionalShareCount != null) {
							shareCount = optionalShareCount.intValue();
						} else {
							shareCount = 0;
						}
						int likeCount;
						if (optionalLikeCount != null) {
							likeCount = optionalLikeCount.intValue();
						} else {
							likeCount = 0;
						}
						int dislikeCount;
						if (optionalDislikeCount != null) {
							dislikeCount = optionalDislikeCount.intValue();
						} else {
							dislikeCount = 0;
						}
						Uri shareUri = UrlUtils.parseUri(shareUrl);
						Uri secondaryUri = Uri.parse(secondaryImageUrl);
						Uri tertiaryUri = Uri.parse(tertiaryImageUrl);
						List<FeedbackEntry> notInterestedReasons = reasonPair != null ? reasonPair.first : null;
						List<FeedbackEntry> reportReasons = reasonPair != null ? reasonPair.second : null;
						int reports = optionalReports != null ? optionalReports.intValue() : 0;
						Uri logoUri = UrlUtils.parseUri(logoUrl);
						return new ImageArticle(title, type, summary, sourceName, primaryUri, contentMode,
								instaUri, pageUri, sourceUri, timeMillis, categoryName, categoryId, shareCount,
								likeCount, dislikeCount, commentCount, reasonLabel, reasonId, reactions, avatars,
								shareUri, newsId, secondaryUri, tertiaryUri, publisher, publishTime, info, notInterestedReasons,
								reportReasons, account, reports, logoUri, flags);
					}

					// A gallery is built from the image provider and needs at least one plain
					// image and at least one image spec, or the row is dropped.
					if ("image_gallery".equals(type)) {
						List<Uri> images = new ArrayList<>();
						List<MediaEntry.ImageSpec> thumbnails = new ArrayList<>();
						queryImages(context, account, articleId, images, thumbnails);
						if (thumbnails.isEmpty() || images.isEmpty()) {
							return null;
						}
						Uri sourceUri = UrlUtils.parseUri(sourceUrl);
						int shareCount;
						if (optionalShareCount != null) {
							shareCount = optionalShareCount.intValue();
						} else {
							shareCount = 0;
						}
						int likeCount;
						if (optionalLikeCount != null) {
							likeCount = optionalLikeCount.intValue();
						} else {
							likeCount = 0;
						}
						int dislikeCount;
						if (optionalDislikeCount != null) {
							dislikeCount = optionalDislikeCount.intValue();
						} else {
							dislikeCount = 0;
						}
						Uri shareUri = UrlUtils.parseUri(shareUrl);
						List<FeedbackEntry> notInterestedReasons = reasonPair != null ? reasonPair.first : null;
						List<FeedbackEntry> reportReasons = reasonPair != null ? reasonPair.second : null;
						int reports = optionalReports != null ? optionalReports.intValue() : 0;
						Uri logoUri = UrlUtils.parseUri(logoUrl);
						return new MediaEntry(title, type, sourceName, sourceUri, timeMillis, categoryName,
								categoryId, shareCount, likeCount, dislikeCount, commentCount, reasonLabel, reasonId,
								reactions, avatars, shareUri, newsId, images, thumbnails, publisher,
								publishTime, info, notInterestedReasons, reportReasons, account, reports, logoUri);
					}

					// View count, upload time, duration, width and height are required for a
					// video. A NULL auto-play flag becomes 255 and a NULL card style becomes 0.
					if ("video".equals(type)) {
						long videoViewCount = requireLong(cursor, 25);
						long uploadTimestamp = requireLong(cursor, 26);
						int duration = requireInt(cursor, 27);
						int width = requireInt(cursor, 28);
						int height = requireInt(cursor, 29);
						Integer autoPlayFlagInt = getOptionalInteger(cursor, 30);
						int autoPlayFlag = autoPlayFlagInt != null ? autoPlayFlagInt.intValue() : 255;
						Integer cardStyleInt = getOptionalInteger(cursor, 34);
						int cardStyle = cardStyleInt != null ? cardStyleInt.intValue() : 0;
						List<Uri> images = new ArrayList<>();
						// Passing null for thumbnails makes queryImages skip spec rows, so only
						// plain thumbnail images are collected here.
						queryImages(context, account, articleId, images, null);
						if (images.isEmpty()) {
							return null;
						}
						Uri pageUri = Uri.parse(pageUrl);
						Uri sourceUri = UrlUtils.parseUri(sourceUrl);
						int shareCount;
						if (optionalShareCount != null) {
							shareCount = optionalShareCount.intValue();
						} else {
							shareCount = 0;
						}
						int likeCount;
						if (optionalLikeCount != null) {
							likeCount = optionalLikeCount.intValue();
						} else {
							likeCount = 0;
						}
						int dislikeCount;
						if (optionalDislikeCount != null) {
							dislikeCount = optionalDislikeCount.intValue();
						} else {
							dislikeCount = 0;
						}
						Uri shareUri = UrlUtils.parseUri(shareUrl);
						Uri logoUri = UrlUtils.parseUri(logoUrl);
						List<FeedbackEntry> notInterestedReasons = reasonPair != null ? reasonPair.first : null;
						List<FeedbackEntry> reportReasons = reasonPair != null ? reasonPair.second : null;
						int reports = optionalReports != null ? optionalReports.intValue() : 0;
						return new VideoArticle(title, type, sourceName, pageUri, sourceUri, timeMillis,
								categoryName, categoryId, shareCount, likeCount, dislikeCount, reactions, avatars,
								shareUri, newsId, images, videoViewCount, uploadTimestamp, duration, width, height,
								autoPlayFlag, logoUri, cardStyle, publisher, publishTime, info, notInterestedReasons, reportReasons,
								account, reports);
					}

					if ("top_news".equals(type)) {
						getOptionalString(cursor, 46);
						Uri primaryUri = Uri.parse(originalImgUrl);
						Uri instaUri = Uri.parse(instaUrl);
						Uri pageUri = Uri.parse(pageUrl);
						Uri sourceUri = UrlUtils.parseUri(sourceUrl);
						int shareCount;
						if (optionalShareCount != null) {
							shareCount = optionalShareCount.intValue();
						} else {
							shareCount = 0;
						}
						int likeCount;
						if (optionalLikeCount != null) {
							likeCount = optionalLikeCount.intValue();
						} else {
							likeCount = 0;
						}
						int dislikeCount;
						if (optionalDislikeCount != null) {
							dislikeCount = optionalDislikeCount.intValue();
						} else {
							dislikeCount = 0;
						}
						Uri shareUri = UrlUtils.parseUri(shareUrl);
						Uri sourceLogoUri = UrlUtils.parseUri(logoUrl);
						List<FeedbackEntry> notInterestedReasons = reasonPair != null ? reasonPair.first : null;
						List<FeedbackEntry> reportReasons = reasonPair != null ? reasonPair.second : null;
						int reports = optionalReports != null ? optionalReports.intValue() : 0;
						return new TopNewsArticle(title, type, summary, sourceName, primaryUri, contentMode,
								instaUri, pageUri, sourceUri, timeMillis, categoryName, categoryId,
								shareCount, likeCount, dislikeCount, reactions, shareUri, newsId, sourceLogoUri,
								publisher, publishTime, info, notInterestedReasons, reportReasons, account, reports);
					}

					// Any other type string falls through to a plain NewsFeedItem built from the
					// same columns.
					Uri primaryUri = Uri.parse(originalImgUrl);
					Uri instaUri = Uri.parse(instaUrl);
					Uri pageUri = Uri.parse(pageUrl);
					Uri sourceUri = UrlUtils.parseUri(sourceUrl);
					int shareCount;
					if (optionalShareCount != null) {
						shareCount = optionalShareCount.intValue();
					} else {
						shareCount = 0;
					}
					int likeCount;
					if (optionalLikeCount != null) {
						likeCount = optionalLikeCount.intValue();
					} else {
						likeCount = 0;
					}
					int dislikeCount;
					if (optionalDislikeCount != null) {
						dislikeCount = optionalDislikeCount.intValue();
					} else {
						dislikeCount = 0;
					}
					Uri shareUri = UrlUtils.parseUri(shareUrl);
					List<FeedbackEntry> notInterestedReasons = reasonPair != null ? reasonPair.first : null;
					List<FeedbackEntry> reportReasons = reasonPair != null ? reasonPair.second : null;
					int reports = optionalReports != null ? optionalReports.intValue() : 0;
					Uri logoUri = UrlUtils.parseUri(logoUrl);
					return new NewsFeedItem(title, type, summary, sourceName, primaryUri, contentMode,
							instaUri, pageUri, sourceUri, timeMillis, categoryName, categoryId, shareCount,
							likeCount, dislikeCount, commentCount, reasonLabel, reasonId, reactions, avatars,
							shareUri, newsId, publisher, publishTime, info, notInterestedReasons, reportReasons, account, reports,
							logoUri, flags);
				}
				// A group header row, which requires secondary_id. Its members are read as
				// ordinary rows below.
				case COMPOSITE:
					String title = cursor.getString(2);
					String moreId = cursor.getString(12);
					String articleId = cursor.getString(0);
					String secondaryId = getRequiredString(cursor, 1);

					String logoUrl = getOptionalString(cursor, 33);
					String requestId = getOptionalString(cursor, 11);

					List<NewsFeedItem> items = new ArrayList<>();

					// Members of the group follow it and carry its id as their secondary id.
					while (cursor.moveToNext()) {
						// When the next row is not a member, the cursor steps back so that the
						// caller's moveToNext lands on that row instead of skipping it.
						if (cursor.isNull(1) || !cursor.getString(1).equals(articleId)) {
							cursor.moveToPrevious();
							break;
						}

						// Members are read through the same method, and members that come back
						// null are left out of the group.
						Article article = readArticle(context, account, cursor);
						if (article != null) {
							items.add((NewsFeedItem) article);
						}
					}

					Uri logoUri = UrlUtils.parseUri(logoUrl);
					String requestIdOrEmpty = requestId != null ? requestId : "";
					return new ArticleGroup(title, secondaryId, articleId, moreId, type,
							account, items, logoUri, null,
							new ArticleKey(requestIdOrEmpty, "", null, null, null, null, null, null));
			}
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Splits the article's image rows into two lists. Rows with neither image_url nor video_url go
	 * to images. The other rows go to thumbnails, except rows whose two URLs are equal, and except
	 * all of them when thumbnails is null. A row missing thumbnail_url, width or height is
	 * skipped.
	 */
	public static void queryImages(Context context, NewsTabFeedSpec account, String articleId, List<Uri> images, List<MediaEntry.ImageSpec> thumbnails) {
		String[] whereArgs = {articleId, account.id};
		Cursor imageCursor = context.getContentResolver().query(
				ImageProvider.CONTENT_URI, IMAGE_COLUMNS, IMAGE_STREAM_WHERE, whereArgs, null);
		if (imageCursor != null) {
			if (imageCursor.moveToFirst()) {
				do {
					try {
						String thumbnailUrl = getRequiredString(imageCursor, 3);
						String imageUrl = getOptionalString(imageCursor, 1);
						String videoUrl = getOptionalString(imageCursor, 2);
						if (imageUrl == null && videoUrl == null) {
							images.add(Uri.parse(thumbnailUrl));
						} else if ((imageUrl != null && imageUrl.equals(videoUrl)) || thumbnails == null) {
							// In a do-while, continue jumps to the moveToNext condition, so the
							// loop still advances past this row.
							continue;
						} else {
							String description = getOptionalString(imageCursor, 4);
							int width = requireInt(imageCursor, 5);
							int height = requireInt(imageCursor, 6);
							thumbnails.add(new MediaEntry.ImageSpec(UrlUtils.parseUri(imageUrl), UrlUtils.parseUri(videoUrl), Uri.parse(thumbnailUrl), description, width, height));
						}
					} catch (IllegalArgumentException ignored) {
						// Rows missing a required value are skipped.
					}
				} while (imageCursor.moveToNext());
			}
			imageCursor.close();
		}
	}

	/**
	 * Loading starts right away. Until onLoaded runs, items is null and edits land in pending.
	 */
	public ArticleList(Context context, NewsTabFeedSpec account) {
		this.context = context;
		this.account = account;
		this.streamIds = new String[]{account.id};

		loader.startLoad();
	}

	/**
	 * Once loaded, searches only the in-memory list, including group members, and returns null on
	 * a miss with no database lookup. Before the load finishes, it queries the provider for rows
	 * with this id in this stream. It then returns the first NORMAL row that reads into a
	 * NewsFeedItem. A group header with the same id is COMPOSITE and is skipped.
	 */
	public NewsFeedItem findArticle(String articleId) {
		final int TYPE_COLUMN_INDEX = 3;

		if (items != null) {
			for (Article article : items) {
				if (article instanceof NewsFeedItem) {
					NewsFeedItem item = (NewsFeedItem) article;
					if (item.info.newsEntryId.equals(articleId)) {
						return item;
					}
				} else if (article instanceof ArticleGroup) {
					ArticleGroup group = (ArticleGroup) article;
					for (NewsFeedItem subItem : group.articles) {
						if (subItem.info.newsEntryId.equals(articleId)) {
							return subItem;
						}
					}
				}
			}

			return null;
		}

		String[] selArgs = {articleId, account.id};
		try (Cursor cursor = context.getContentResolver().query(
			 ArticleProvider.CONTENT_URI, ARTICLE_COLUMNS, ARTICLE_STREAM_WHERE, selArgs, null)) {
			if (cursor == null) {
				return null;
			}
			
			if (!cursor.moveToFirst()) {
				return null;
			}
			
			do {
				if (StreamType.fromString(cursor.getString(TYPE_COLUMN_INDEX)) == StreamType.NORMAL) {
					Article article = readArticle(context, account, cursor);
					if (article instanceof NewsFeedItem) {
						return (NewsFeedItem) article;
					}
				}
			} while (cursor.moveToNext());
		}

		return null;
	}

	/**
	 * Listeners are held in a set, so adding one twice has no effect. notifyChanged casts each
	 * listener to NewsFeedEventLogger, so any listener added must be of that type.
	 */
	public void addListener(ItemListener listener) {
		listeners.add(listener);
	}

	@Override
	public void postRunnable(Runnable task) {
		MainThreadUtils.initialize();

		executor.post(task);
	}


	@Override
	public boolean isEmpty() {
		return activeList().isEmpty();
	}


	/**
	 * Starts another load only while the first has not delivered and pending holds items; in every
	 * other case it does nothing.
	 */
	@Override
	public void clear2() {
		if (items != null) {
			return;
		}
		if (pending.isEmpty()) {
			return;
		}

		loader.startLoad();
	}

	public class StreamLoader extends AsyncLoadSaver {
		@Override
		public Object load() throws IOException {
			Context context = ArticleList.this.context;
			NewsTabFeedSpec account = ArticleList.this.account;
			String[] streamIds = ArticleList.this.streamIds;
			List<Article> items = new ArrayList<>();
			// readArticle collects a group's members only from the rows right after its header.
			// Groups therefore read back whole only if the provider returns rows in insertion
			// order.
			Cursor cursor = context.getContentResolver().query(
					 ArticleProvider.CONTENT_URI, ARTICLE_COLUMNS,
					 "stream_id=?", streamIds, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							// After a COMPOSITE row the cursor sits on the group's last member, so
							// this moveToNext resumes after the group.
							Article article = readArticle(context, account, cursor);
							if (article != null) {
								items.add(article);
							}
						} while (cursor.moveToNext());
					}
				} finally {
					cursor.close();
				}
			}
			return items;
		}

		@Override
		public void save(Object value_) throws IOException {
			List<Article> value = (List<Article>) value_;
			if (value == null) {
				return;
			}

			Context context = ArticleList.this.context;
			NewsTabFeedSpec account = ArticleList.this.account;
			String[] streamIds = ArticleList.this.streamIds;
			// The rows are built from the value passed in, the copy taken when the save was
			// queued.
			List<Article> items = value;

			List<ContentValues> articleRows = new ArrayList<>(items.size());
			List<ContentValues> imageRows = new ArrayList<>();

			for (Article item : items) {
				// Items labelled "insta_clip" are never written, so they are absent after the next
				// load.
				switch (item.label) {
					case "insta_clip":
						continue;
				}

				if (item instanceof NewsFeedItem) {
					articleRows.add(toContentValues(account, (NewsFeedItem) item, null, imageRows));
				} else if (item instanceof ArticleGroup) {
					ArticleGroup group = (ArticleGroup) item;
					List<ContentValues> group_values = new ArrayList<>(group.articles.size() + 1);
					ContentValues groupRow = new ContentValues();
					groupRow.put("title", group.headline);
					groupRow.put("article_id", group.articleId);
					groupRow.put("secondary_id", group.secondaryId);
					groupRow.put("type", group.type);
					groupRow.put("stream_id", account.id);
					groupRow.put("more_id", group.moreId);
					groupRow.put("request_id", group.info.requestId);
					if (group.logoUri != null) {
						groupRow.put("logo_url", group.logoUri.toString());
					}
					groupRow.put("publisher_detail_logo", "");
					group_values.add(groupRow);

					for (NewsFeedItem subItem : group.articles) {
						group_values.add(toContentValues(account, subItem, group.articleId,
								imageRows));
					}

					articleRows.addAll(group_values);
				}
			}

			// The stream's rows are replaced only when there is something to insert. Saving an
			// empty list leaves the old rows in place, and the same holds for image rows below.
			if (!articleRows.isEmpty()) {
				context.getContentResolver().delete(
						ArticleProvider.CONTENT_URI, "stream_id=?", streamIds);
				context.getContentResolver().bulkInsert(
						ArticleProvider.CONTENT_URI,
						articleRows.toArray(new ContentValues[articleRows.size()]));
			}

			if (!imageRows.isEmpty()) {
				context.getContentResolver().delete(
						ImageProvider.CONTENT_URI, "stream_id=?", streamIds);
				context.getContentResolver().bulkInsert(
						ImageProvider.CONTENT_URI,
						imageRows.toArray(new ContentValues[imageRows.size()]));
			}
		}

		@Override
		public void onLoaded(Object value) {
			items = (List<Article>) value;
			if (items == null) {
				items = new ArrayList<>();
			}
			boolean has_pending = !pending.isEmpty();
			items.addAll(pending);
			pending.clear();
			executor.flush();

			if (has_pending) {
				refresh();
			}
		}
	}

	@Override
	public void refresh() {
		if (items == null) {
			return;
		}
		loader.enqueueSave(new ArrayList<>(activeList()));
	}

	@Override
	public void replaceAll(final Collection<? extends Article> items) {
		List<Article> removed = new ArrayList<>(activeList());
		removed.removeAll(items);
		activeList().clear();
		activeList().addAll(items);
		notifyChanged(removed);
	}

	@Override
	public int size() {
		return activeList().size();
	}

	/**
	 * Iterates a copy of the listener set. Disabled loggers are skipped. Every other logger
	 * forgets each item and, for groups, each member, and drops the group's secondaryId entry.
	 * Each logger then schedules a flush once.
	 */
	public final void notifyChanged(List<Article> items) {
		for (ItemListener listener : new HashSet<>(listeners)) {
			NewsFeedEventLogger logger = (NewsFeedEventLogger) listener;
			if (!logger.enabled) {
				continue;
			}

			for (Article item : items) {
				if (item instanceof NewsFeedItem) {
					logger.forgetArticle((NewsFeedItem) item);
				} else if (item instanceof ArticleGroup) {
					ArticleGroup group = (ArticleGroup) item;
					logger.requestDataStore.entries.remove(group.secondaryId);
					for (NewsFeedItem sub_item : group.articles) {
						logger.forgetArticle(sub_item);
					}
				}
			}

			logger.scheduleFlush();
		}
	}

	/**
	 * Returns pending before the load finishes and the loaded list afterwards, so edits always go
	 * to whichever list is current.
	 */
	public final List<Article> activeList() {
		return items != null ? items : pending;
	}

	/**
	 * This is a read-only view of the live list, not a copy, so later edits show through it.
	 */
	@Override
	public List<Article> snapshot() {
		return Collections.unmodifiableList(activeList());
	}

	@Override
	public boolean addAll(Collection<? extends Article> elements) {
		List<Article> list = activeList();
		return list.addAll(elements);
	}

	@Override
	public boolean addAll(int index, Collection<? extends Article> elements) {
		List<Article> list = activeList();
		return list.addAll(index, elements);
	}

	/**
	 * Reports the whole argument list, including items that were not present, but only when at
	 * least one item was actually removed.
	 */
	public boolean removeItems(Collection<? extends Article> items) {
		List<Article> removed = new ArrayList<>(items);
		List<Article> list = activeList();
		if (list.removeAll(removed)) {
			notifyChanged(removed);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A start index above the end index gives an empty list. Otherwise List.subList bounds checks
	 * apply, and the result is a read-only view over the live list.
	 */
	@Override
	public List<Article> subList2(int startIndex, int endIndex) {
		if (startIndex > endIndex) {
			return Collections.emptyList();
		}

		List<Article> list = activeList();

		return Collections.unmodifiableList(
				list.subList(startIndex, endIndex));
	}


	/**
	 * Declares no methods. notifyChanged casts every registered listener to NewsFeedEventLogger.
	 */
	public interface ItemListener {
	}
}
