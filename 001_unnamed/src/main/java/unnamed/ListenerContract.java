/*
 * Marker interface that adds no members to ScopedCallbackInterface.
 */
package unnamed;

public interface ListenerContract extends ScopedCallbackInterface {}
