package unnamed;

/**
 * Tells whether bids may be requested now.
 */
public interface BidGate {
    boolean isEnabled();
}
