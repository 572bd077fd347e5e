package unnamed;

/**
 * Parameters of a VAST request.
 */
public interface VastParams {
}
