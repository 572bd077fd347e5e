package unnamed;

/**
 * A stats message (bookmark bucket), fields 0 to 1.
 */
public class BookmarkBucket extends StatsRecord {
    public BookmarkBucket() {
        super(2);
    }
}
