package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Maintains a completion source for a given value type.
 *
 * @param <TResult> The type held by the underlying completion source.
 */
public class TaskHolder<TResult> {

    /**
     * One completion source is created per holder and lives with it.
     */
    public final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
}
