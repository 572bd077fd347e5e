/*
 * Generic supplier with a single method returning a T.
 */
package unnamed;

public interface ValueSupplier<T> {
	T get();
}
