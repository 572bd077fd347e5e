/*
 * Sends one measurement event from its owner to the owner's service when run. If no service is
 * connected, the event is discarded with an error log and nothing else happens. Otherwise the
 * event goes either through the owner's deliverEvent or straight to the service's sendEvent, and
 * in both cases the owner's onEventSent is called afterwards.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzn;

public final class EventSendRunnable implements Runnable {
    public final boolean useCallback;
    public final zzai event;
    public final zzn appMetadata;
    public final boolean clearParams;
    public final String appId;
    public final AppMeasurementImpl owner;

    public EventSendRunnable(AppMeasurementImpl owner,
                      boolean useCallback, boolean clearParams, zzai event, zzn appMetadata, String appId) {
        this.owner = owner;
        this.useCallback = useCallback;
        this.clearParams = clearParams;
        this.event = event;
        this.appMetadata = appMetadata;
        this.appId = appId;
    }

    @Override
    public final void run() {
        AppMeasurementImpl owner = this.owner;
        AppInstanceIdService appInstanceIdService = this.owner.service;
        // The early return skips onEventSent, so the owner is not told about a discarded event.
        if (appInstanceIdService == null) {
            owner.getLogger().errorLog.log("Discarding data. Failed to send event to service");
            return;
        }
        if (this.useCallback) {
            // With clearParams set, deliverEvent receives null in place of the event and only gets
            // the app metadata.
            owner.deliverEvent(appInstanceIdService,
                    this.clearParams ? null : this.event, this.appMetadata);
        } else {
            try {
                // A null or empty appId selects the two-argument sendEvent; otherwise the appId
                // and the logger's app instance id are sent with the event.
                if (TextUtils.isEmpty(this.appId)) {
                    appInstanceIdService.sendEvent(this.event, this.appMetadata);
                } else {
                    appInstanceIdService.sendEvent(this.event, this.appId, this.owner.getLogger().getAppInstanceId());
                }
            } catch (RemoteException e) {
                this.owner.getLogger().errorLog.log("Failed to send event to the service"
                        , e);
            }
        }
        this.owner.onEventSent();
    }
}
