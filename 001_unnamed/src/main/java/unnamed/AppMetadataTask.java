/*
 * Runnable that, when run, makes the owner's measurement component check readiness and then
 * process the stored app metadata.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

public final class AppMetadataTask implements Runnable {
    public final Owner service;
    public final zzn appMetadata;

    public AppMetadataTask(Owner service, zzn appMetadata) {
        this.service = service;
        this.appMetadata = appMetadata;
    }

    public final void run() {
        this.service.measurement.checkReady();
        this.service.measurement.process(this.appMetadata);
    }
}
