package unnamed;

/**
 * An ad event about one placement of the ad config.
 */
public class PlacementAdEvent extends ConfigAdEvent {
    public final PlacementConfig placementConfig;

    public PlacementAdEvent(PlacementConfig placementConfig, long timestamp) {
        super(placementConfig.accessId, placementConfig.abGroup, timestamp);
        this.placementConfig = placementConfig;
    }
}
