package unnamed;

/**
 * A cache that holds bitmap entries; an entry may be told which cache it belongs to.
 */
public interface BitmapCache {
}
