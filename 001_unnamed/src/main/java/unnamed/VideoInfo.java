package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "video_info" of a feed video: its stream URL, size in pixels, duration, quality, format and
 * file size. The URL is required.
 */
public class VideoInfo {
    public final String url;
    public final int width;
    public final int height;
    public final int duration;
    public final String quality;
    public final String format;
    public final long size;

    public VideoInfo(String url, int width, int height, int duration, String quality,
            String format, long size) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.quality = quality;
        this.format = format;
        this.size = size;
    }

    public static VideoInfo fromJson(JSONObject json) throws JSONException {
        String url = NewsEntry.optNonEmptyString(json, "url");
        if (url == null) {
            throw new JSONException("no video url");
        }
        return new VideoInfo(url, json.optInt("width"), json.optInt("height"),
                json.optInt("duration"), NewsEntry.optNonEmptyString(json, "quality"),
                NewsEntry.optNonEmptyString(json, "format"), json.optLong("size"));
    }
}
