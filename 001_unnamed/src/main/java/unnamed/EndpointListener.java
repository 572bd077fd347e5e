package unnamed;

/**
 * Hears of each nearby endpoint that discovery finds.
 */
public interface EndpointListener {
    void onEndpointFound(String endpointId, EndpointInfo info);
}
