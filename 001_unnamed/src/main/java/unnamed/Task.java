package unnamed;

/**
 * Implementations must override clone publicly to return a copy.
 */
public interface Task<T> extends Cloneable {
    TaskResult getResult();
    boolean isDone();
    void cancel();
    /**
     * Add listener request
     * @param listener listener request
     */
    void addListener(TaskCallback<T> listener);
    /**
     * Clone request
     * @return copy of the task
     */
    Task<T> clone();
}
