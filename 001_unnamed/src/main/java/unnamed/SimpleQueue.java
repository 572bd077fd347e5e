package unnamed;

/**
 * A simple queue with offer and poll methods.
 *
 * @param <T> the value type.
 */
public interface SimpleQueue<T> {

    /**
     * Offers a value to the queue.
     *
     * @param value the value to enqueue
     * @return true if the offer succeeded
     */
    boolean offer(T value);

    /**
     * Returns the next available element.
     *
     * @return the next available element
     * @throws Exception Any Exception that might occur
     */
    T poll() throws Exception;

    /**
     * Check if the queue is empty.
     *
     * @return {@code true} if the queue is empty
     */
    boolean isEmpty();

    /**
     * Clears the current contents (if any).
     */
    void clear();
}
