/*
 * Stops one unit of work by id inside a database transaction. If its stored state is RUNNING it is
 * first set back to ENQUEUED; then the processor is asked to stop it and the outcome is logged.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class StopWorkRunnable implements Runnable {
    public static final String TAG = Logs.tag("StopWorkRunnable");
    public WorkController mWorkManagerImpl;
    public String mWorkSpecId;

    public StopWorkRunnable(WorkController workManagerImpl, String workSpecId) {
        this.mWorkManagerImpl = workManagerImpl;
        this.mWorkSpecId = workSpecId;
    }

    @Override
    public void run() {
        WorkDatabase database = this.mWorkManagerImpl.database;
        WorkSpecStore workSpecStore = database.o();
        // b() begins the transaction, k() marks it successful and d() ends it
        database.b();
        try {
            WorkSpecStoreImpl store = (WorkSpecStoreImpl) workSpecStore;
            // The state reset and the stop request share one transaction, so the reset is kept
            // only if the code reaches the success mark.
            if (store.getState(this.mWorkSpecId) == WorkState.RUNNING) {
                store.setState(WorkState.ENQUEUED, this.mWorkSpecId);
            }

            boolean stopped = this.mWorkManagerImpl.processor.stopWork(this.mWorkSpecId);
            Logs.get().log(StopWorkRunnable.TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s", this.mWorkSpecId, Boolean.valueOf(stopped)));
            database.k();
        } finally {
            // This runs even when a step throws, and the transaction then ends without having been
            // marked successful.
            database.d();
        }
    }
}
