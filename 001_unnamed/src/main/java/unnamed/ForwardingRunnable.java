/*
 * Starts the named work with its runtime extras through the processor of the given
 * WorkManagerRuntime, on whatever thread runs this task.
 */
package unnamed;

import androidx.work.WorkerParameters;

public class ForwardingRunnable implements Runnable {
    public WorkManagerRuntime worker;
    public String workName;
    public WorkerParameters.RuntimeExtras runtimeExtras;

    public ForwardingRunnable(WorkManagerRuntime worker, String workName, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.worker = worker;
        this.workName = workName;
        this.runtimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        this.worker.mProcessor.startWork(this.workName, this.runtimeExtras);
    }
}
