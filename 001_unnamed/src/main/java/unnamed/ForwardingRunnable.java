package unnamed;

import androidx.work.WorkerParameters;

public class ForwardingRunnable implements Runnable {
    public Worker worker;
    public String workName;
    public WorkerParameters.RuntimeExtras runtimeExtras;

    public ForwardingRunnable(Worker worker, String workName, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.worker = worker;
        this.workName = workName;
        this.runtimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        // Starts the named work on the worker's processor with the extras captured at
        // construction.
        this.worker.processor.startWork(this.workName, this.runtimeExtras);
    }
}
