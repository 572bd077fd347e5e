/*
 * Holds one image's size, URLs, format and id, as parsed from a JSON object by JSON_PARSER.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;

public class Thumbnail implements Serializable {

    public static final Parser<Thumbnail> JSON_PARSER = json -> {
        int width = json.optInt("width");
        int height = json.optInt("height");
        // optInt returns 0 for a missing or non-numeric value, so a missing or zero dimension
        // throws JSONException. Negative sizes still pass.
        if (width == 0 || height == 0) {
            throw new JSONException("width & height can not be null on Thumbnail.");
        }
        // optString returns an empty string for missing keys, so none of these fields is null
        // after parsing.
        String url = json.optString("url");
        String previewUrl = json.optString("preview_url");
        String format = json.optString("format");
        String id = json.optString("id");
        return new Thumbnail(id, width, height, url, format, previewUrl);
    };

    public static final ListParser<Thumbnail> JSON_WRITER = EmptyObject.INSTANCE;

    public final String url;

    public final String format;

    public final int width;

    public final int height;

    public final String id;

    public final String previewUrl;

    /**
     * Takes id first, which is not the order in which the fields are declared.
     */
    public Thumbnail(String id, int width, int height, String url, String format, String previewUrl) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.format = format;
        this.id = id;
        this.previewUrl = previewUrl;
    }

}
