/*
 * T must be a Throwable that itself implements this interface.
 */
package unnamed;

public interface SelfBoundedThrowable<T extends Throwable & SelfBoundedThrowable<T>> {
}
