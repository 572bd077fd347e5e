/*
 * Builds a titled section of news items from the JSON body of a feed section response.
 * fromResponse parses the body as an array and passes the non-null entries among its first three
 * to parseItem, keeping every item that comes back non-null. parseItem reads the required fields
 * with getString and the others with opt* defaults, then builds a detail URI and an ArticleKey. It
 * returns null instead of throwing on bad input. The section is null when the response failed, the
 * body isn't a JSON array, or no entry produced an item.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedSection {
    public String title;
    public List<NewsFeedItem> items;

    public NewsFeedSection(String title, List<NewsFeedItem> items) {
        super();
        this.title = title;
        this.items = items;
    }

    /**
     * isDarkTheme is passed on unchanged as parseItem's index argument.
     */
    public static NewsFeedSection fromResponse(FeedSectionResponse request, NewsTabFeedSpec account, NewsHosts viewerId, int isDarkTheme) {
        if (!request.isSuccessful()) {
            return null;
        } else {
            try {
                List<NewsFeedItem> items = new ArrayList<>();
                JSONArray list = new JSONArray(request.body);

                // Only indices 0 to 2 are examined. A five-entry array whose entry 1 is null
                // yields at most the items from entries 0 and 2.
                for (int i = 0; i < list.length() && i < 3; ++i) {
                    if (!list.isNull(i)) {
                        JSONObject json = list.getJSONObject(i);
                        NewsFeedItem item = parseItem(request.feedId, json, account, viewerId, isDarkTheme);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }

                if (!items.isEmpty()) {
                    return new NewsFeedSection(request.title, items);
                }
            } catch (JSONException ex) {
                // do nothing
            }

            // Reached on a parse failure, or when no entry produced an item.
            return null;
        }
    }

    public static NewsFeedItem parseItem(String feedId, JSONObject json, NewsTabFeedSpec account, NewsHosts viewerId, int index) {
        try {
            // getString throws a JSONException when a key is missing, and the catch below turns
            // that into null. This applies to title, news_id, thumbnail, original_url and
            // news_entry_id.
            String title = json.getString("title");

            if (title == JSONObject.NULL) {
                return null;
            } else {

                String newsId = json.getString("news_id");
                if (newsId == JSONObject.NULL) {
                    return null;
                } else {
                    // The detail URI combines the news id, the viewer's primary URL and the index
                    // argument.
                    Uri uri = NewsUrlBuilder.buildDetailUri(newsId, viewerId.primaryUrl, index);
                    String thumbnail = json.getString("thumbnail");
                    if (thumbnail == JSONObject.NULL) {
                        return null;
                    } else {
                        final Uri thumbnailUri = Uri.parse(thumbnail);
                        String originalUrl = json.getString("original_url");
                        if (originalUrl == JSONObject.NULL) {
                            return null;
                        } else {
                            final Uri url = Uri.parse(originalUrl);
                            // Optional fields fall back to the opt* defaults (empty text or 0);
                            // source falls back to null before parseUri.
                            String summary = json.optString("summary");
                            ArticleOpenTypes.OpenType openType = NewsFeedItem.parseContentMode(json.optString("open_type"));
                            String json_type = json.optString("type");
                            String source = json.optString("sourceName");
                            String imageUrlStr = json.optString("source", null);
                            Uri sourceImageUri = UrlUtils.parseUri(imageUrlStr);
                            long timestamp = json.optLong("timestamp");
                            String category = json.optString("category");
                            int num_comments = json.optInt("total_shared_count");
                            // news_entry_id is required even though it is read after the optional
                            // fields, so its absence still drops the item.
                            String newsEntryId = json.getString("news_entry_id");
                            if (newsEntryId == JSONObject.NULL) {
                                return null;
                            } else {
                                String topic = json.optString("hot_topic_id");
                                String recommendType = json.optString("recommend_type");
                                // The key ties the item to its feed id, entry id, hot topic,
                                // category and recommend type.
                                ArticleKey vb = new ArticleKey(feedId, newsEntryId, null, topic, category, recommendType, null, null);
                                // Fields that this response doesn't carry are passed as null or 0.
                                return new NewsFeedItem(title, json_type, summary, source, thumbnailUri, openType, uri, url, sourceImageUri, timestamp, null, category, num_comments, 0, 0, 0, null, null, null, null, null, newsId, null, 0L, vb, null, null, account, 0, null);
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            return null;
        }
    }
}
