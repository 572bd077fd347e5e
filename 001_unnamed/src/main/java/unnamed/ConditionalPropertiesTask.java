/*
 * Fetches conditional properties for a package and event from a remote service, converts them to a
 * list of bundles and hands that list to a callback. The callback is fed from the finally block,
 * so it gets a reply on every path. That reply is an empty list when the service is missing or the
 * remote call throws.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class ConditionalPropertiesTask implements Runnable {
    public final String packageName;
    public final String eventName;
    public final zzn settings;
    public final BundleCallback callback;
    public final ConditionalPropertiesService service;

    public ConditionalPropertiesTask(
            ConditionalPropertiesService service,
            String packageName,
            String eventName,
            zzn settings,
            BundleCallback callback) {
        this.service = service;
        this.packageName = packageName;
        this.eventName = eventName;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts empty so that the early return and the RemoteException path still deliver a
        // non-null, empty list.
        ArrayList<Bundle> data = new ArrayList<>();
        try {
            RemoteService remoteService = this.service.remoteService;
            if (remoteService == null) {
                this.service.getLog().error
                        .log("Failed to get conditional properties", this.packageName, this.eventName);
                return;
            }
            data = BundleConverter.toBundleList(
                    remoteService.getConditionalProperties(this.packageName, this.eventName, this.settings));
            // Reached only after a successful remote call and conversion.
            this.service.onRemoteCallDone();
        } catch (RemoteException re) {
            this.service.getLog().error.log("Failed to get conditional properties", this.packageName,
                    this.eventName, re);
        } finally {
            service.getUtils().sendBundleList(callback, data);
        }
    }
}
