package unnamed;

/**
 * One load of a placement's ads, with the origin that asked for it.
 */
public class LoadRequest {
    public final String origin;
    public final RemoteAdConfig.AdSlot placement;

    public LoadRequest(String origin, RemoteAdConfig.AdSlot placement) {
        this.origin = origin;
        this.placement = placement;
    }
}
