/*
 * Limits how many runnables run through a SchedulerDispatcher at once to parallelism, and queues
 * the rest. inFlightTasks, updated atomically, counts claimed slots; dispatch and execute both go
 * through dispatchWithLimit, which hands work to the dispatcher with this object as its task
 * context. dismiss either passes its slot straight to the next queued runnable or releases it.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.coroutines.CoroutineContext;

public final class LimitingBlockingDispatcher extends ExecutorDispatcher implements ViewHandle, Executor {

    public final SchedulerDispatcher dispatcher;
    public final int parallelism;
    public final ExecutionMode taskContext;
    public final ConcurrentLinkedQueue<Runnable> queue;
    public volatile int inFlightTasks;

    public static final AtomicIntegerFieldUpdater INFLIGHT_UPDATER = AtomicIntegerFieldUpdater.newUpdater(LimitingBlockingDispatcher.class, "inFlightTasks");

    public LimitingBlockingDispatcher(SchedulerDispatcher dispatcher, int parallelism, ExecutionMode taskContext) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        this.taskContext = taskContext;
        this.queue = new ConcurrentLinkedQueue<>();
        this.inFlightTasks = 0;
    }

    @Override
    public void dismiss() {
        Runnable runnable = this.queue.poll();
        if (runnable != null) {
            // The slot passes to the queued runnable, so the in-flight count stays unchanged.
            this.dispatcher.dispatchInternal(runnable, this, true);
        } else {
            INFLIGHT_UPDATER.decrementAndGet(this);
            // Re-polling after the release catches a runnable queued between the first poll and
            // the decrement, which would otherwise wait while a slot is free.
            Runnable r = this.queue.poll();
            if (r != null) {
                this.dispatchWithLimit(r, true);
            }
        }
    }

    /**
     * Claims a slot optimistically by incrementing; over the limit it queues the runnable and
     * gives the slot back. If the count then fell below parallelism, a slot was freed
     * concurrently, possibly after dismiss found the queue empty, so it retries with a queued
     * runnable. Example: parallelism 2, count 2: increment to 3, queue, decrement to 2, return and
     * wait.
     */
    public final void dispatchWithLimit(Runnable runnable, boolean tailDispatch) {
        int inFlight;
        do {
            inFlight = INFLIGHT_UPDATER.incrementAndGet(this);
            if (inFlight <= this.parallelism) {
                this.dispatcher.dispatchInternal(runnable, this, tailDispatch);
                return;
            }

            this.queue.add(runnable);
            inFlight = INFLIGHT_UPDATER.decrementAndGet(this);
            if (inFlight >= this.parallelism) {
                return;
            }

            runnable = this.queue.poll();
        } while(runnable != null);

    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.dispatchWithLimit(block, false);
    }

    @Override
    public ExecutionMode getState() {
        return this.taskContext;
    }

    @Override
    public void close() {
        throw new IllegalStateException("Close cannot be invoked on LimitingBlockingDispatcher".toString());
    }

    @Override
    public void execute(Runnable command) {
        this.dispatchWithLimit(command, false);
    }

    @Override
    public String toString() {
        return super.toString() + "[dispatcher = " + this.dispatcher + ']';
    }
}
