package unnamed;

/**
 * Where and how a publisher or article was shown, sent back with its events.
 */
public class PublisherMetadata {
    public FeedPage pageType;
    public FeedPage placement;
    public ContentAction source;
    public String type;
    public String id;
    public String requestId;
    public String label;
    public String infraFeedback;
    public String originId;
    public MetadataEntry extra;
    public boolean following;
}
