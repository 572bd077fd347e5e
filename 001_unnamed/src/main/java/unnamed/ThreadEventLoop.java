/*
 * Base for thread-backed event loops. Its scheduling helper puts delayed tasks on the queue of the
 * shared EventLoopHolder instance: scheduleDelayedTask creates that queue on first use, lets the
 * task enqueue itself and acts on the code returned; unparkThread wakes the loop's thread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;
import kotlinx.coroutines.EventLoop;

public abstract class ThreadEventLoop extends EventLoop {
    public abstract Thread getThread();

    public final void scheduleDelayedTask(long timeMillis, DelayedTasks.Task task) {
        if (DebugFlags.ASSERTIONS_ENABLED && this == EventLoopHolder.INSTANCE) {
            throw new AssertionError();
        }

        long result;

        EventLoopHolder eventLoop = EventLoopHolder.INSTANCE;

        // A completed holder produces code 1, which passes the task on without touching the queue.
        if (eventLoop.isCompleted) {
            result = 1;
        } else {
            DelayedTasks.Queue queue = ((DelayedTasks.Queue) eventLoop._delayed);

            // init queue if necessary
            if (queue == null) {
                // compareAndSet installs a queue only while the field is still null, so callers
                // that race share one queue; the re-read picks up whichever queue was installed.
                DelayedTasks.DELAYED_UPDATER.compareAndSet(eventLoop, null, new DelayedTasks.Queue(timeMillis));
                queue = (DelayedTasks.Queue) eventLoop._delayed;
                if (queue == null) {
                    NullSafeEquality.throwAbstractMethodError();
                    throw null;
                }
            }

            result = task.tryEnqueue(timeMillis, queue, eventLoop);
        }

        // Code 0 means the task was queued; the thread is woken only when the task is now at the
        // head of the queue.
        if (result == 0) {
            DelayedTasks.Queue queue = ((DelayedTasks.Queue) eventLoop._delayed);
            if ((queue != null ? (DelayedTasks.Task) queue.peek() : null) == task) {
                eventLoop.unparkThread();
            }
            return;
        }

        // Code 1 hands the task to the holder's own scheduleDelayedTask.
        if (result == 1) {
            eventLoop.scheduleDelayedTask(timeMillis, task);
            return;
        }

        if (result == 2) {
            return;
        }

        // Any code other than 0, 1 or 2 is rejected.
        throw new IllegalStateException("unexpected result".toString());
    }

    /**
     * Unparking is skipped on the loop's own thread, which is running this code and so is not
     * parked.
     */
    public final void unparkThread() {
        Thread thread = this.getThread();
        if (Thread.currentThread() != thread) {
            LockSupport.unpark(thread);
        }
    }
}
