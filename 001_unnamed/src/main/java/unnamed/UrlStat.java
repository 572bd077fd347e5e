package unnamed;

/**
 * A visited URL as the URL stats count it: its key there and its type ("video" counts a video
 * visit).
 */
public class UrlStat {
    public String key;
    public String type;
}
