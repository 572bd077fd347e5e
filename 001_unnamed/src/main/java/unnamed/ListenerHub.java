/*
 * Marker interface that adds no members to BaseListener.
 */
package unnamed;

public interface ListenerHub extends BaseListener {

}
