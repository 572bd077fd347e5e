/*
 * FutureTask with a total order for scheduled work: background tasks sort before the others, and
 * among tasks of the same kind the one created first sorts first. A shared counter stamps each
 * task with an increasing index at construction. Failures are logged under the task's name before
 * the future is marked failed.
 */
package unnamed;

import androidx.core.util.Preconditions;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    public final String name;
    public final boolean background;
    public final long index;

    public final AppContainer scheduler;

    public PriorityFutureTask(AppContainer appContainer, Callable<V> callable, boolean background, String name) {
        super(callable);
        this.scheduler = appContainer;
        // The name is checked before the counter advances, so a null name throws without consuming
        // an index.
        Preconditions.checkNotNull((Object) name);
        this.index = AppContainer.taskCounter.getAndIncrement();
        this.name = name;
        this.background = background;
        // getAndIncrement returning Long.MAX_VALUE means the counter has now wrapped to
        // Long.MIN_VALUE, so tasks created later would sort ahead of earlier ones; this point is
        // logged as an error.
        if (this.index == Long.MAX_VALUE) {
            appContainer.getLog().error.log("Tasks index overflow");
        }
    }

    public PriorityFutureTask(AppContainer appContainer, Runnable runnable, String name) {
        super(runnable, (V) null);
        this.scheduler = appContainer;
        Preconditions.checkNotNull((Object) name);
        this.index = AppContainer.taskCounter.getAndIncrement();
        this.name = name;
        // Runnable-based tasks are never background and complete with a null result.
        this.background = false;
        if (this.index == Long.MAX_VALUE) {
            appContainer.getLog().error.log("Tasks index overflow");
        }
    }

    @Override
    public final int compareTo(Object obj) {
        PriorityFutureTask priorityFutureTask = (PriorityFutureTask) obj;
        boolean background = this.background;
        // Example: a background task compared with a non-background one returns -1, so background
        // tasks come first whatever their index. Otherwise the lower index, the older task, comes
        // first.
        if (background != priorityFutureTask.background) {
            return background ? -1 : 1;
        }
        long index = this.index;
        long otherIndex = priorityFutureTask.index;
        if (index < otherIndex) {
            return -1;
        }
        if (index > otherIndex) {
            return 1;
        }
        // The shared counter should not produce equal indexes, so a tie is logged as a warning and
        // reported as equal.
        this.scheduler.getLog().warning.log("Two tasks share the same index. index", Long.valueOf(this.index));
        return 0;
    }

    @Override
    public final void setException(Throwable throwable) {
        // Logged before delegating, so the failure is recorded even if nobody ever calls get on
        // the future.
        this.scheduler.getLog().error.log(this.name, throwable);
        super.setException(throwable);
    }
}
