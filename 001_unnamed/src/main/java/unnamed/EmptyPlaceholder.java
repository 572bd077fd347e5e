/*
 * A final BundleHolder subclass that declares no members of its own.
 */
package unnamed;

public final class EmptyPlaceholder extends BundleHolder {
}
