package unnamed;

/**
 * A media file of an OBML page offered for download: the media link with the quality of the
 * chosen source and the id of the element in the page. The type follows the mime type.
 */
public class MediaItem extends MediaLink {
    public final int quality;
    public final int elementId;

    public MediaItem(String title, String url, String pageUrl, String mimeType, int quality, int elementId) {
        super(url, title, typeOf(mimeType), pageUrl);
        this.mimeType = mimeType;
        this.quality = quality;
        this.elementId = elementId;
    }

    public static int typeOf(String mimeType) {
        if (mimeType == null) {
            return 0;
        }
        if (mimeType.startsWith("audio/")) {
            return 1;
        }
        if (mimeType.startsWith("video/")) {
            return 2;
        }
        return mimeType.startsWith("image/") ? 3 : 0;
    }
}
