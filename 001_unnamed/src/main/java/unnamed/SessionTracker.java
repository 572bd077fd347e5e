/*
 * Flag-gated task runner on the main looper. Each task names a bitmask of flags it needs and stays
 * in the pending queue until enableFlags has set all of those bits. Ready tasks are drained by a
 * handler message in time-boxed slices, and tasks with a delay are re-posted to the handler
 * instead of being run. The static methods and the drain loop lock SessionTracker.class, which
 * guards both queues and the flag word.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SessionTracker implements Handler.Callback {
    /**
     * Message what value for drain requests; scheduleDrain checks for it so that duplicate drains
     * are not queued.
     */
    private static final int MESSAGE_DRAIN = 1;
    public static final SessionTracker INSTANCE = new SessionTracker();

    public final List<Task> pendingTasks;
    public final List<Task> readyTasks;
    public final Handler handler;
    public int flags;

    public SessionTracker() {
        pendingTasks = new LinkedList<>();
        readyTasks = new LinkedList<>();
        // Bound to the main looper, so ready tasks run on the main thread whichever thread
        // scheduled them.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public static synchronized void schedule(Runnable task, int flags) {
        MainThreadUtils.initialize();
        scheduleDelayed(task, flags, 0);
    }

    public static synchronized void scheduleDelayed(Runnable task, int flags, int delayMillis) {
        MainThreadUtils.initialize();
        // With flags 0 the check always passes, so such a task is queued as ready immediately.
        boolean ready = INSTANCE.isFlagSet(flags);
        if (ready) {
            INSTANCE.readyTasks.add(new Task(task, flags, delayMillis));
            // Only ready tasks need a drain; pending ones wait for applyFlags to move them.
            INSTANCE.scheduleDrain();
        } else {
            INSTANCE.pendingTasks.add(new Task(task, flags, delayMillis));
        }
    }

    public static synchronized void cancel(Runnable task) {
        MainThreadUtils.initialize();
        INSTANCE.removeTask(task);
    }

    public static synchronized boolean hasFlag(int flags) {
        return INSTANCE.isFlagSet(flags);
    }

    public static synchronized void enableFlags(int flags) {
        MainThreadUtils.initialize();
        INSTANCE.applyFlags(flags);
    }

    public static synchronized String getFlagsBinary() {
        return Integer.toBinaryString(INSTANCE.flags);
    }

    public final void scheduleDrain() {
        // Sending only when no drain message is queued keeps at most one drain pending, however
        // many tasks are added.
        if (!readyTasks.isEmpty() && !handler.hasMessages(MESSAGE_DRAIN)) {
            handler.sendEmptyMessage(MESSAGE_DRAIN);
        }
    }

    public final void removeTask(Runnable task) {
        Iterator<Task> it = pendingTasks.iterator();
        while (it.hasNext()) {
            Task queuedTask = it.next();
            // Matches by identity, so every queued entry for the same runnable is removed, while
            // an equal but distinct runnable is not.
            if (queuedTask.runnable == task) {
                it.remove();
            }
        }
        it = readyTasks.iterator();
        while (it.hasNext()) {
            Task queuedTask = it.next();
            if (queuedTask.runnable == task) {
                it.remove();
            }
        }
        // Delayed tasks already handed to the handler were posted with their runnable as the
        // token, so this call removes them too.
        handler.removeCallbacksAndMessages(task);
    }

    public final boolean isFlagSet(int f) {
        // Example: with flags 0b101, f = 0b100 counts as set, but f = 0b110 does not, because bit
        // 0b010 is missing.
        return (flags & f) == f;
    }

    public final void applyFlags(int f) {
        int prev = flags;
        flags |= f;
        // If no new bit was added, no pending task can have become ready, so the scan is skipped.
        if (prev == flags) {
            return;
        }

        // Move pending tasks whose required flags are now all set to the ready queue
        List<Task> upgrading = new ArrayList<>();
        for (Task task : pendingTasks) {
            if (isFlagSet(task.flags)) {
                upgrading.add(task);
            }
        }
        if (!upgrading.isEmpty()) {
            pendingTasks.removeAll(upgrading);
            readyTasks.addAll(upgrading);
        }
        scheduleDrain();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_DRAIN: {
                // Spend at most 10 ms per message; whatever is left is drained by a new message
                long deadlineMillis = SystemClock.elapsedRealtime() + 10;
                while (SystemClock.elapsedRealtime() <= deadlineMillis) {
                    Task task;
                    synchronized (SessionTracker.class) {
                        if (readyTasks.isEmpty()) {
                            break;
                        }
                        task = readyTasks.remove(0);
                        // A delayed task leaves the ready queue now and later runs through
                        // Task.run after its delay, keyed by its runnable so that cancel can still
                        // remove it.
                        if (task.delayMillis > 0) {
                            handler.postAtTime(task, task.runnable,
                                    SystemClock.uptimeMillis() + task.delayMillis);
                            continue;
                        }
                    }
                    // Runs outside the lock, so other threads can schedule or cancel while a long
                    // task runs. The deadline is checked only between tasks, so one slow task can
                    // overrun the budget.
                    task.runnable.run();
                }
                synchronized (SessionTracker.class) {
                    // Posts another drain if tasks remain after the time budget ran out.
                    scheduleDrain();
                }
                return true;
            }
        }
        // Returning false for other messages lets the Handler process them itself.
        return false;
    }

    /**
     * Queue entry that pairs a runnable with its required flags and delay; as a Runnable, it is
     * what the handler runs once the delay has passed.
     */
    public static class Task implements Runnable {
        public int flags;
        public Runnable runnable;
        public int delayMillis;

        public Task(Runnable runnable, int flags, int delayMillis) {
            this.runnable = runnable;
            this.flags = flags;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
