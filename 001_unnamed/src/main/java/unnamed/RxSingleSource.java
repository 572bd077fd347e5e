/*
 * Marker interface with no methods, parameterized by type T.
 */
package unnamed;

public interface RxSingleSource<T> {
}
