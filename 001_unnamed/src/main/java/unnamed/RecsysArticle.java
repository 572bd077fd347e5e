package unnamed;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * An article as the recommendation server sends it, read into the feed item the Discover feed
 * shows. The keys are those of the stored stream's columns (see StreamItemStore).
 */
public class RecsysArticle extends Article {
    public final FeedItem item;

    public RecsysArticle(FeedItem item) {
        super(item.id, item.title, null);
        this.item = item;
    }

    /**
     * Null for an article without an id.
     */
    public static RecsysArticle fromJson(JSONObject json) throws JSONException {
        String id = json.optString("id", null);
        if (id == null) {
            return null;
        }
        JSONArray annotations = json.optJSONArray("annotations");
        String[] categories = new String[annotations == null ? 0 : annotations.length()];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = annotations.getString(i);
        }
        String categoryCode = json.optString("category_code", "");
        FeedItem item = new FeedItem(json.optString("title", ""),
                json.optString("summary", ""),
                Uri.parse(json.optString("image_url", "")),
                categories,
                Uri.parse(json.optString("url", "")),
                AppUtils.buildArticleUri(id),
                Uri.parse(json.optString("feed_url", "")),
                null,
                id,
                new Date(json.optLong("date")),
                categoryCode,
                new ArticleData(json.optString("article_id", id),
                        json.optString("aggregator_id", null),
                        categoryCode,
                        json.optString("publisher_id", null),
                        json.optInt("content_source_id"),
                        json.optString("admarvel_distributor_id", null)));
        return new RecsysArticle(item);
    }
}
