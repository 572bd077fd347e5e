/*
 * The process-wide work runtime. initialize2 creates one instance under sLock, and getInstance
 * returns it. The constructor builds the work database, two schedulers (OSTaskScheduler and
 * InProcessScheduler) and a WorkProcessor, then starts a ForceStopRunnable on the background
 * executor. Lookups, cancellations and stops are queued on that executor. rescheduleWork resets
 * the scheduled state of stored work and hands it back to the schedulers. A reschedule broadcast's
 * PendingResult is finished only once markStopped has run, whichever of setPendingResult and
 * markStopped comes first.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import androidx.work.R;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.ForceStopRunnable;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Singleton work manager used for scheduling work.
 */

public class WorkManagerRuntime extends WorkManagerBase {

    /**
     * After initialize2, both fields refer to the same object. In this class they are read and
     * written only under sLock.
     */
    public static WorkManagerRuntime sDelegateInstance;
    public static WorkManagerRuntime sInstance;

    /**
     * Also guards mRescheduleReceiverResult and mForceStopRunnableCompleted, so the handshake
     * between setPendingResult and markStopped can't miss a finish.
     */
    public static final Object sLock = new Object();

    public BroadcastReceiver.PendingResult mRescheduleReceiverResult;
    public Context mContext;
    public TaskConfig mConfiguration;
    public BackgroundTaskExecutor mWorkTaskExecutor;
    public WorkDatabase mWorkDatabase;
    public List<MessageSink> mSchedulers;
    public WorkProcessor mProcessor;
    public WorkDelayTimer mWorkTimer;

    /**
     * Once true, any PendingResult that arrives later is finished immediately instead of being
     * kept.
     */
    public boolean mForceStopRunnableCompleted;

    public WorkManagerRuntime(
            Context context,
            TaskConfig configuration,
            BackgroundTaskExecutor workTaskExecutor) {
        super();
        // The boolean resource decides whether WorkDatabase is opened in its test configuration.
        boolean useTestDatabase = context.getResources().getBoolean(R.bool.workmanager_test_configuration);
        Collections.newSetFromMap(new IdentityHashMap<>());
        Context applicationContext = context.getApplicationContext();
        WorkDatabase workDatabase = WorkDatabase.a(applicationContext, useTestDatabase);
        // Installs the process-wide logger using the configuration's minLoadLimit.
        Logs.install(new Logs.DefaultLogs(configuration.minLoadLimit));
        List<MessageSink> schedulers =
                Arrays.asList(
                        OSTaskScheduler.create(applicationContext, this),
                        new InProcessScheduler(applicationContext, this));

        WorkProcessor processor =
                new WorkProcessor(
                        context,
                        configuration,
                        workTaskExecutor,
                        workDatabase,
                        schedulers);

        // The application context is kept, not the one passed in, so the runtime doesn't hold onto
        // a shorter-lived context.
        mContext = context.getApplicationContext();
        mConfiguration = configuration;
        mWorkTaskExecutor = workTaskExecutor;
        mWorkDatabase = workDatabase;
        mSchedulers = schedulers;
        mProcessor = processor;
        mWorkTimer = new WorkDelayTimer(mContext);
        // All fields are assigned before the ForceStopRunnable is queued, because it gets this
        // runtime and runs on another thread.
        mForceStopRunnableCompleted = false;

        // Checks for app force stops.
        ((WorkTaskExecutor) mWorkTaskExecutor).backgroundExecutor.execute(new ForceStopRunnable(mContext, this));

    }

    /**
     * Returns the delegated instance if one is set, else the default instance.
     */
    public static WorkManagerRuntime getInstance() {
        synchronized (sLock) {
            // Prefers sInstance and falls back to sDelegateInstance, which is set earlier in
            // initialize2.
            if (sInstance != null) {
                return sInstance;
            } else {
                return sDelegateInstance;
            }
        }
    }

    public static void initialize2(Context context, TaskConfig configuration) {
        synchronized (sLock) {
            // Throws only when both fields are set. Since initialize2 sets both together, a second
            // call throws and the first one builds the runtime.
            if (sInstance != null && sDelegateInstance != null) {
                throw new IllegalStateException("WorkManager is already initialized.  Did you "
                        + "try to initialize it manually without disabling "
                        + "WorkManagerInitializer? See "
                        + "WorkManager#initialize(Context, Configuration) or the class level"
                        + "Javadoc for more information.");
            }

            // An existing sDelegateInstance is reused rather than replaced. A new runtime is built
            // only when neither field is set.
            if (sInstance == null) {
                context = context.getApplicationContext();
                if (sDelegateInstance == null) {
                    sDelegateInstance =
                            new WorkManagerRuntime(
                                    context,
                                    configuration,
                                    new WorkTaskExecutor());
                }
                sInstance = sDelegateInstance;
            }
        }
    }

    @Override
    public WorkOperation getWork(String id) {
        // The lookup runs on the background executor, and the operation handle returns at once,
        // before it completes.
        AsyncWork serialExecutor =
                AsyncWork.create(id, this, true);
        ((WorkTaskExecutor) mWorkTaskExecutor).backgroundExecutor.execute(serialExecutor);
        return serialExecutor.operation;
    }

    @Override
    public WorkOperation enqueue(String enqueue, PeriodicWorkPolicy existingWorkPolicy, JobWorkRequest workRequest) {
        // KEEP stays KEEP, and any other policy becomes REPLACE.
        UniqueWorkPolicy existingWorkPolicyT = existingWorkPolicy == PeriodicWorkPolicy.KEEP ? UniqueWorkPolicy.KEEP : UniqueWorkPolicy.REPLACE;
        // A single request is wrapped in a one-element list and enqueued as a named chain.
        return new WorkChain(
                this,
                enqueue,
                existingWorkPolicyT,
                Collections.singletonList(workRequest)).enqueue();
    }

    public void setPendingResult(BroadcastReceiver.PendingResult rescheduleReceiverResult) {
        synchronized (sLock) {
            mRescheduleReceiverResult = rescheduleReceiverResult;
            // If the force-stop check has already finished, the result is finished at once and
            // dropped. Otherwise it is held until markStopped.
            if (mForceStopRunnableCompleted) {
                mRescheduleReceiverResult.finish();
                mRescheduleReceiverResult = null;
            }
        }
    }

    public void markStopped() {
        synchronized (sLock) {
            mForceStopRunnableCompleted = true;
            // Finishes a result that arrived before this point, so it is finished exactly once.
            if (mRescheduleReceiverResult != null) {
                mRescheduleReceiverResult.finish();
                mRescheduleReceiverResult = null;
            }
        }
    }

    public void cancelWorkByTag(final String tag) {
        ((WorkTaskExecutor) mWorkTaskExecutor).backgroundExecutor.execute(new ForwardingRunnable(this, tag, null));
    }

    public void rescheduleWork() {
        // On API 23 and above, all system jobs are cancelled before the stored state is reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemJobHelper.cancelAllJobs(mContext);
        }

        // Resets the scheduled state of all work inside one transaction.
        WorkSpecStore workSpecStore = (WorkSpecStore) mWorkDatabase.o();
        // Borrows the shared reset statement. On every path it must be either released or marked
        // not in use.
        CompiledStatement statement = workSpecStore.resetScheduledStatement.acquire();
        workSpecStore.database.beginTransaction();
        AndroidStatement androidStatement = (AndroidStatement) statement;
        try {
            androidStatement.executeUpdateDelete();
            workSpecStore.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // On failure, the transaction is ended and the statement released before rethrowing,
            // so neither stays held.
            workSpecStore.database.endTransaction();
            workSpecStore.resetScheduledStatement.release(statement);
            throw e;
        }
        workSpecStore.database.endTransaction();
        SharedStatement resetStatement = workSpecStore.resetScheduledStatement;
        // On success, the statement is freed by clearing inUse, but only when the acquired
        // statement is the shared one.
        if (androidStatement == resetStatement.statement) {
            resetStatement.inUse.set(false);
        }

        // Runs after the reset, so the schedulers see every stored work item as unscheduled.
        OSTaskScheduler.scheduleAll(mConfiguration, mWorkDatabase, mSchedulers);
    }

    /**
     * The stop is queued on the background executor and runs later, after this call returns.
     */
    public void stopWork(String workSpecId) {
        ((WorkTaskExecutor) mWorkTaskExecutor).backgroundExecutor.execute(new StopWorkTask(this, workSpecId));
    }
}
