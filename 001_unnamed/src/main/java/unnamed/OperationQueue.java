/*
 * Queues fragment show operations and passes them to the callback only while the queue is not
 * suspended and no TaskFragment is showing. A suspend counter starts at 1. suspend raises it, and
 * so does any fragment attached from outside the queue unless it is one of the tracked types;
 * resume and the detach of such a fragment lower it. Once the counter reaches zero, a drain task
 * is posted. Dispatched TaskFragments block other operations until they detach. Deferred work runs
 * as main-thread runnables, each posted at most once at a time, and both runnables cast the host
 * to SheetFlowController.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.opera.android.ShowFragmentOperation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class OperationQueue {

    public final Host host;
    public final Callback callback;
    /**
     * Operations waiting for the queue to open; they are drained in insertion order.
     */
    public final Deque<ShowFragmentOperation> pendingOperations = new ArrayDeque<>();
    public final DrainTask flushTask = new DrainTask();
    public final ApplyStateTask refreshTask = new ApplyStateTask();
    /**
     * Count of dispatched TaskFragments that have not yet detached; any non-zero value holds back
     * non-task operations.
     */
    public int blockingCount;
    /**
     * Fragments handed out by dispatch. When one of these detaches, it adjusts blockingCount or
     * refreshes visibility instead of resuming the queue.
     */
    public List<BaseFragment> activeFragments = new ArrayList<>();
    /**
     * Starts at 1, so nothing drains until a first resume call brings it to 0.
     */
    public int suspendCount = 1;

    public OperationQueue(Callback callback, Host host) {
        this.callback = callback;
        this.host = host;
        // The tracker lets fragment attach and detach events change the counters below.
        callback.registerLifecycleCallbacks(new FragmentTracker());
    }

    public void dispatch(ShowFragmentOperation operation) {
        BaseFragment fragment = (BaseFragment) operation.fragment;
        if (fragment instanceof TaskFragment) {
            // The count rises before onOperation runs, so the fragment already blocks when the
            // callback sees it.
            blockingCount++;
        }

        activeFragments.add(fragment);
        callback.onOperation(operation);
    }

    public boolean canDispatch() {
        return !(suspendCount > 0) && !hasBlockingFragments();
    }

    public final void drainPending() {
        if (suspendCount > 0) {
            return;
        }
        if (pendingOperations.size() == 0) {
            return;
        }

        // Task operations pass even while the queue is blocked, but once one is dispatched the
        // later non-task entries in the same pass stay queued. E.g. [A, T, B] dispatches A and T
        // and leaves B.
        for (Iterator<ShowFragmentOperation> iterator = pendingOperations.iterator(); iterator.hasNext(); ) {
            ShowFragmentOperation operation = iterator.next();
            if (!hasBlockingFragments() || operation.fragment instanceof TaskFragment) {
                iterator.remove();
                dispatch(operation);
            }
        }
    }

    public final boolean hasBlockingFragments() {
        return blockingCount > 0;
    }

    public void suspend() {
        ++suspendCount;
    }

    public final void scheduleFlush() {
        // The scheduled flag turns repeated requests into one posted drain until that drain starts
        // running.
        if (!flushTask.scheduled) {
            flushTask.scheduled = true;
            MainThreadUtils.post(flushTask);
        }
    }

    public void resume() {
        // Any call that leaves the count at zero or below schedules a drain.
        if (--suspendCount > 0) {
            return;
        }
        scheduleFlush();
    }

    public abstract class DeferredTask implements Runnable {
        public boolean scheduled;

        public abstract void execute();

        @Override
        public void run() {
            // Cleared before execute, so work done inside execute can post the task again.
            scheduled = false;
            execute();
        }
    }

    public class DrainTask extends DeferredTask {
        @Override
        public void execute() {
            drainPending();
            // showNext runs only if the queue is still open after draining, that is, not suspended
            // and with no TaskFragment attached.
            if (canDispatch()) {
                ((SheetFlowController) host).showNext();
            }
        }
    }

    public class ApplyStateTask extends DeferredTask {
        @Override
        public void execute() {
            SheetFlowController controller = (SheetFlowController) host;
            // After a non-task fragment detaches, the controller re-reports its visibility from
            // its own pending state.
            controller.notifyVisibility(controller.hasPending());
        }
    }

    public interface Callback {
        void onOperation(ShowFragmentOperation operation);

        void registerLifecycleCallbacks(FragmentStack.LifecycleCallbacks callbacks);
    }

    public interface Host {}

    public class FragmentTracker extends FragmentStack.LifecycleCallbacks {
        public final List<Fragment> pendingFragments = new ArrayList<>();

        @Override
        public void onFragmentAttached(FragmentManager fragmentManager, Fragment f, Context context) {
            if (activeFragments.contains(f)) {
                if (f instanceof TaskFragment) {
                }
            } else {
                // A repeated attach of the same fragment is ignored, so it suspends the queue at
                // most once.
                if (pendingFragments.contains(f)) {
                    return;
                }
                pendingFragments.add(f);
                // Tracked fragment types are recorded but do not suspend the queue.
                if (!isTrackedFragment(f)) {
                    ++suspendCount;
                }
            }
            return;
        }

        public final boolean isTrackedFragment(Fragment f) {
            return f instanceof EventBusFragment || f instanceof ConnectionListener || f instanceof ReadingPageFragment;
        }

        @Override
        public void onFragmentDetached(FragmentManager fragmentManager, Fragment f) {
            // remove returns true only for dispatched fragments, so each one is handled once.
            if (activeFragments.remove(f)) {
                if (f instanceof TaskFragment) {
                    --blockingCount;
                    if (!hasBlockingFragments()) {
                        scheduleFlush();
                    }
                } else if (!refreshTask.scheduled) {
                    refreshTask.scheduled = true;
                    MainThreadUtils.post(refreshTask);
                }
            } else if (pendingFragments.remove(f)) {
                // Mirrors the attach path: only fragments that raised suspendCount resume the
                // queue.
                if (!isTrackedFragment(f)) {
                    resume();
                }
            }
            return;
        }
    }

}
