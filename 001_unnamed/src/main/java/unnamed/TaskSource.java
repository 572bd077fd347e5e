/*
 * Receives a finished ResultTask carrying a result of type TResult.
 */
package unnamed;

public interface TaskSource<TResult> {
    void onComplete(ResultTask<TResult> task);
}
