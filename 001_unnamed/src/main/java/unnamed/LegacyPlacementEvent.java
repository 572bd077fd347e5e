package unnamed;

/**
 * An event of the legacy ads path about one placement and the provider asked to fill it.
 */
public interface LegacyPlacementEvent {
    AdProvider getAdProvider();

    String getPlacementId();
}
