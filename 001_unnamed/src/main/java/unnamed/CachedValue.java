package unnamed;

/**
 * A value that a CachedDataHolder keeps one instance of per class.
 */
public abstract class CachedValue {
}
