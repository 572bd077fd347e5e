package unnamed;

/**
 * Hears about the bids a bid request brings back; passed along with each bid request.
 */
public interface BidListener {
}
