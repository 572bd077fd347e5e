package unnamed;

/**
 * What an ad is worth: its price (eCPM in USD) and the modifier that came with the bid.
 */
public class AdBid {
    public final double price;
    public final double details;

    public AdBid(double price, double details) {
        this.price = price;
        this.details = details;
    }
}
