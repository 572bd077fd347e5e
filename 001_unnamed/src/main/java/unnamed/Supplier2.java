/*
 * Supplies a value of type V each time get is called.
 */
package unnamed;

public interface Supplier2<V> {
    V get();
}
