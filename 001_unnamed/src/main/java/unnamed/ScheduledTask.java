/*
 * Runnable that, when run, calls prepare on the owner's service and then passes the stored request
 * to process, in that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzq;

public final class ScheduledTask implements Runnable {
    public final Owner owner;
    public final zzq request;

    public ScheduledTask(Owner owner, zzq request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        this.owner.service.prepare();
        owner.service.process(request);
    }
}
