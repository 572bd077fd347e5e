package unnamed;

/**
 * Hears that a discovered nearby endpoint is gone.
 */
public interface NearbyListener {
    void onEvent(String endpointId);
}
