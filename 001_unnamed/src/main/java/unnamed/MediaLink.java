package unnamed;

/**
 * A media file found in a page: its url and name, the page that referred to it and, once known,
 * its thumbnail, size and mime type. type is 0 for other files, 1 for audio, 2 for video and 3
 * for images.
 */
public class MediaLink {
    public final String url;
    public final String name;
    public final int type;
    public final String referrer;
    public String thumbnailUrl;
    public long size = -1L;
    public String mimeType;

    public MediaLink(String url, String name, int type, String referrer) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.referrer = referrer;
    }
}
