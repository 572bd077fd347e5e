/*
 * Generic marker interface with no members, carrying only type T.
 */
package unnamed;

public interface TypeMarker<T> {
}
