/*
 * Cancels work as a Runnable: run calls doWork and records SUCCESS or FAILURE on future, so a
 * caller sees the outcome there instead of a thrown error. The task made by create opens one
 * database transaction and cancels the chain of each id that the work spec dao's c returns for
 * workSpecId. Only after that transaction ends does it optionally reschedule.
 */
package unnamed;

import androidx.work.Operation;
import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;

public abstract class AsyncWork implements Runnable {

    public final OperationImpl future = new OperationImpl();

    /**
     * Walks a queue breadth-first from id. Every id not already SUCCEEDED or FAILED is marked
     * CANCELLED, and the ids that dependencyDao's a returns for it are enqueued. No visited set is
     * kept, so an id reached along two paths is processed twice.
     */
    public void cancelWorkChain(WorkManagerImpl workManagerImpl, String id) {
        LinkedList<String> idsToProcess = new LinkedList<>();
        idsToProcess.add(id);
        WorkDatabase workDatabase = workManagerImpl.mWorkDatabase;
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();
        while (!idsToProcess.isEmpty()) {
            String currentId = idsToProcess.remove();
            WorkSpecDao_Impl workSpecDao1 = (WorkSpecDao_Impl) workSpecDao;
            WorkState state = workSpecDao1.getState(currentId);
            if (state != WorkState.SUCCEEDED &&
                    state != WorkState.FAILED) {
                    workSpecDao1.setState(WorkState.CANCELLED, currentId);
            }
            idsToProcess.addAll(((DependencyDao_Impl) dependencyDao).a(currentId));
        }
        // Only the starting id, not the ids reached through the queue, is passed to the processor
        // and to each scheduler.
        workManagerImpl.mProcessor.c(id);
        for (Scheduler scheduler : workManagerImpl.mSchedulers) {
            scheduler.cancel(id);
        }
    }

    public static AsyncWork create(final String workSpecId,
                                          final WorkManagerImpl workManagerImpl,
                                          final boolean onlyRequested) {
        return new AsyncWork() {
            @Override
            public void doWork() {
                WorkDatabase workDatabase = workManagerImpl.mWorkDatabase;
                // endTransaction sits in finally, so a throw from cancelWorkChain ends the
                // transaction without setTransactionSuccessful and the partial cancellations are
                // not committed.
                workDatabase.beginTransaction();
                try {
                    WorkSpecDao_Impl workSpecDao =
                            (WorkSpecDao_Impl)workDatabase.workSpecDao();
                    for (String id: workSpecDao.c(workSpecId)) {
                        cancelWorkChain(workManagerImpl, id);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                // Rescheduling runs only after the transaction has ended.
                if (onlyRequested) {
                    Schedulers.schedule(
                            workManagerImpl.mConfiguration,
                            workManagerImpl.mWorkDatabase,
                            workManagerImpl.mSchedulers);
                }
            }
        };
    }

    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
            future.setState(Operation.SUCCESS);
        } catch (Throwable throwable) {
            future.setState(new Operation.State.FAILURE(throwable));
        }
    }

}
