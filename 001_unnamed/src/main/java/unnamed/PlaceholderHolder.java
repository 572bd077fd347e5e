package unnamed;

/**
 * A BundleHolder subclass that adds no members of its own.
 */
public final class PlaceholderHolder extends BundleHolder {
}
