/*
 * Subclass of BundleHolder that adds no fields or methods of its own.
 */
package unnamed;

public final class PlaceholderItem extends BundleHolder {
}
