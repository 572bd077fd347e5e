/*
 * A final subclass of BundleHolder that adds no members of its own.
 */
package unnamed;

public final class DefaultBase extends BundleHolder
{
}
