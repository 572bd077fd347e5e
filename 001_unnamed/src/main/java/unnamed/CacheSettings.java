package unnamed;

/**
 * Settings of a {@link WebViewCache}.
 */
public interface CacheSettings {
}
