/*
 * Receives the outcome of a Task: either its response or the throwable it failed with, each with
 * the task itself.
 */
package unnamed;

public interface RetrofitCallback<T> {
    void onResponse(Task<T> task, ApiResponse<T> response);

    void onFailure(Task<T> task, Throwable t);
}
