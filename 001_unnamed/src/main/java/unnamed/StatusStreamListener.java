package unnamed;

/**
 * Told when a saved page gets the stream of its thumbnail's load status.
 */
public interface StatusStreamListener {
    void onStatusStream(StatusStream<PageThumbnail> stream);
}
