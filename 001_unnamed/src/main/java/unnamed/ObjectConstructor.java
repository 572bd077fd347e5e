/*
 * Single-method source of T values, obtained by calling get().
 */
package unnamed;

public interface ObjectConstructor<T> {

    T get();
}
