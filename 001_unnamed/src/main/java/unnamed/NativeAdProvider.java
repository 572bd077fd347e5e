package unnamed;

/**
 * An ad network's native ad that the feed turns into list items through createAdItem.
 */
public interface NativeAdProvider {
}
