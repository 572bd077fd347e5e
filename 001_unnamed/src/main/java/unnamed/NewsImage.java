package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of a feed article: its type ("normal", "gif" or "mp4"), title, the full size,
 * thumbnail and source URLs, and its size in pixels.
 */
public class NewsImage {
    public final String type;
    public final String title;
    public final String uri;
    public final String thumbnailUri;
    public final String sourceUri;
    public final int width;
    public final int height;

    public NewsImage(String type, String title, String uri, String thumbnailUri, String sourceUri,
            int width, int height) {
        this.type = type;
        this.title = title;
        this.uri = uri;
        this.thumbnailUri = thumbnailUri;
        this.sourceUri = sourceUri;
        this.width = width;
        this.height = height;
    }

    /**
     * Missing URLs are null and a missing size 0.
     */
    public static NewsImage fromJson(JSONObject json) throws JSONException {
        return new NewsImage(json.optString("type"), NewsEntry.optNonEmptyString(json, "title"),
                NewsEntry.optNonEmptyString(json, "url"),
                NewsEntry.optNonEmptyString(json, "thumbnail"),
                NewsEntry.optNonEmptyString(json, "source"),
                json.optInt("width"), json.optInt("height"));
    }
}
