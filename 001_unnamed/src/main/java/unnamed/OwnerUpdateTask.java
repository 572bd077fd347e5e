/*
 * Delayed task that checks it is on the worker thread, then passes the current time from the
 * owner's clock to owner.onTimeUpdate.
 */
package unnamed;

public final class OwnerUpdateTask extends MeasurementDelayedTask {

    public final TaskOwner owner;

    public OwnerUpdateTask(TaskOwner owner, TaskHost host) {
        super(host);
        this.owner = owner;
    }

    @Override
    public final void onRun() {
        TaskOwner owner = this.owner;

        owner.checkOnWorkerThread();

        owner.onTimeUpdate(((TimeSource) owner.services.clock).now());
    }
}
