/*
 * Worker thread that drains a queue of PriorityFutureTasks for an AppContainer. It first takes one
 * of the container's thread permits, then runs queued tasks, waiting on its own lock while the
 * queue is empty. It ends once the queue stays empty. On the way out it returns the permit, wakes
 * threadLock waiters and clears whichever container slot, worker or network, points at it. wakeUp
 * lets a producer end the wait early.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import com.google.android.gms.common.internal.Preconditions;

public final class SchedulerThread extends Thread {
    public final AppContainer container;
    public final Object lock;
    public final BlockingQueue<PriorityFutureTask<?>> queue;

    public SchedulerThread(AppContainer container, String name, BlockingQueue blockingQueue) {
        this.container = container;
        Preconditions.checkNotNull((Object) name);
        Preconditions.checkNotNull(blockingQueue);
        this.lock = new Object();
        this.queue = blockingQueue;
        setName(name);
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public final void logInterrupted(InterruptedException interruptedException) {
        this.container.getLogger().warningLog.log(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // An interrupt is logged and the acquire retried, so the thread never runs tasks without a
        // permit.
        while (!acquired) {
            try {
                this.container.threadPermits.acquire();
                acquired = true;
            } catch (InterruptedException e) {
                logInterrupted(e);
            }
        }
        try {
            // The starting priority is kept so tasks whose background flag is set run at it; all
            // other tasks run at background priority 10.
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                PriorityFutureTask<?> task = this.queue.poll();
                if (task != null) {
                    Process.setThreadPriority(task.background ? threadPriority : 10);
                    task.run();
                } else {
                    synchronized (this.lock) {
                        // The wait is skipped if work arrived since the poll or the container is
                        // shutting down.
                        if (this.queue.peek() == null && !this.container.shuttingDown) {
                            try {
                                // The 30,000 ms timeout ends an idle wait even when no wakeUp
                                // comes.
                                this.lock.wait(30000);
                            } catch (InterruptedException e2) {
                                logInterrupted(e2);
                            }
                        }
                    }
                    // Leave once no more work has been queued
                    synchronized (this.container.threadLock) {
                        // The final emptiness check is made under threadLock, the same lock the
                        // exit path takes.
                        if (this.queue.peek() == null) {
                            break;
                        }
                    }
                }
            }
        } finally {
            synchronized (this.container.threadLock) {
                // Because this is in finally, the permit is returned and the slot cleared even if
                // a task throws.
                this.container.threadPermits.release();
                this.container.threadLock.notifyAll();
                if (this == this.container.workerThread) {
                    this.container.workerThread = null;
                } else if (this == this.container.networkThread) {
                    this.container.networkThread = null;
                } else {
                    this.container.getLogger().errorLog.log("Current scheduler thread is neither worker nor network");
                }
            }
        }
    }
}
