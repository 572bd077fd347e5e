package unnamed;

/**
 * A resource kept in the {@link ResourceCache}.
 */
public class CachedResource {
}
