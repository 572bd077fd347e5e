package unnamed;

/**
 * Final subclass of BundleHolder that adds no members of its own.
 */
public final class PlaceholderWrapper extends BundleHolder {
}
