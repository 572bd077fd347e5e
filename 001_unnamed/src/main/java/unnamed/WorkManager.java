/*
 * Entry point for scheduling work. getInstance returns the instance held by WorkManagerImpl and
 * throws if there is none. Subclasses supply enqueue and getWork. beginUniqueWork builds a
 * continuation for a single request under a unique name.
 */
package unnamed;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import java.util.Collections;
import java.util.List;

/**
 * WorkManager is the entry point to scheduling work.
 */

public abstract class WorkManager {

    public static WorkManager getInstance() {
        WorkManager workManager = WorkManagerImpl.getInstance();
        // Null means setup has not run; throwing here gives a clear message instead of handing
        // null to the caller.
        if (workManager == null) {
            throw new IllegalStateException(
                    "WorkManager is not initialized properly.  The most "
                            + "likely cause is that you disabled WorkManagerInitializer in your manifest "
                            + "but forgot to call WorkManager#initialize in your Application#onCreate or a "
                            + "ContentProvider.");
        }
        return workManager;
    }

    public abstract WorkOperation enqueue(String name,
            WorkPolicy policy, JobWorkRequest request);

    public abstract WorkOperation getWork(String name);

    public final WorkContinuation beginUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest work) {
        // Wraps the single request in an immutable one-element list.
        List<OneTimeWorkRequest> workList = Collections.singletonList(work);
        // The cast requires this instance to be a WorkManagerImpl; any other subclass gets
        // ClassCastException here.
        WorkManagerImpl impl = (WorkManagerImpl) this;
        if (workList.isEmpty()) {
            throw new IllegalArgumentException(
                    "beginUniqueWork needs at least one OneTimeWorkRequest.");
        }
        return new WorkContinuationImpl(impl, uniqueWorkName, existingWorkPolicy, workList);
    }
}
