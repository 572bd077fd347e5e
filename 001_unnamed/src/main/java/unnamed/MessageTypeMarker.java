/*
 * Empty generic marker interface that declares only a type parameter.
 */
package unnamed;

public interface MessageTypeMarker<MessageType> {
}
