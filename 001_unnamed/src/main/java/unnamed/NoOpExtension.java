/*
 * Extension implementation with no members, adding no behaviour of its own.
 */
package unnamed;

public final class NoOpExtension implements Extension {
}
