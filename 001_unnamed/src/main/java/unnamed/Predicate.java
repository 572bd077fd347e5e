/*
 * Single-method test reporting whether a value of type T matches.
 */
package unnamed;

public interface Predicate<T> {
    boolean apply(T t);
}
