package unnamed;

/**
 * What a feed section takes its ads from; the ads manager is the one there is.
 */
public interface AdsProvider {
}
