package unnamed;

/**
 * A feed entry that stands for one publisher; the feed shows it as a publisher card.
 */
public class PublisherEntry extends Article {
    public final PublisherInfo publisher;

    public PublisherEntry(String key, String label, NewsTabFeedSpec source, PublisherInfo publisher) {
        super(key, label, source);
        this.publisher = publisher;
    }
}
