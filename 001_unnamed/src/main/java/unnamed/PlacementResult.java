package unnamed;

/**
 * A result for one placement, carrying the bid it won with.
 */
public abstract class PlacementResult {
    public final PlacementConfig placement;

    public PlacementResult(PlacementConfig placement) {
        this.placement = placement;
    }

    public abstract AdBid getBidData();
}
