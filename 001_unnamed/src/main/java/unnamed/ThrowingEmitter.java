/*
 * Functional contract whose subscribe receives a TypeMarker and may throw any checked exception.
 */
package unnamed;

public interface ThrowingEmitter<T> {
    void subscribe(TypeMarker<T> emitter) throws Exception;
}
