package unnamed;

/**
 * A placement that ads are requested for: its id and the provider that fills it.
 */
public interface PlacementInfo {
    AdProvider getAdSize();

    String getPlacementId();
}
