/*
 * Runnable that calls prepare on the owner's service and then hands it the stored value and
 * metadata. The work therefore runs on whichever thread executes the task.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

public final class OwnerTask implements Runnable {
    public final Owner owner;
    public final zzq value;
    public final zzn metadata;

    public OwnerTask(Owner owner, zzq value, zzn metadata) {
        this.owner = owner;
        this.value = value;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        this.owner.service.prepare();
        this.owner.service.handle(this.value, this.metadata);
    }
}
