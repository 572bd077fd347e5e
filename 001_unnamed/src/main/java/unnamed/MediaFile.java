package unnamed;

/**
 * A social feed entry served by the news server: the request that brought it is kept for the
 * click and impression events.
 */
public class MediaFile {
    public String id;
    public String requestId;
    public String externalLink;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
