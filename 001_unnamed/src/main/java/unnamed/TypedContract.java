/*
 * Marker interface adding a type parameter T to ScopedCallbackInterface, with no members.
 */
package unnamed;

public interface TypedContract<T> extends ScopedCallbackInterface {
}
