/*
 * A source of T values to which PendingTask listeners can be attached.
 */
package unnamed;

public interface ListenableResult<T> {

	void addListener(PendingTask<T> listener);
}
