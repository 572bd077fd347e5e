/*
 * Task run by MeasurementClient that asks its measurement service for user properties, filtered by
 * origin, name and whether system properties are included, and delivers the bundle result to the
 * callback.
 */
package unnamed;

import android.os.RemoteException;

public final class UserPropertiesTask extends MeasurementClient.Task {
    public final String origin;
    public final String name;
    public final boolean includeSystem;
    public final BlockingBundleResult callback;

    public final MeasurementClient service;

    public UserPropertiesTask(MeasurementClient service, String origin, String name, boolean includeSystem, BlockingBundleResult callback) {
        // The qualified super call builds the inner Task for this service, passing true.
        service.super(true);
        this.service = service;
        this.origin = origin;
        this.name = name;
        this.includeSystem = includeSystem;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        this.service.measurementService.getUserProperties(origin, name, includeSystem, callback);
    }

    /**
     * When the call fails, the callback still gets a result, which is null.
     */
    @Override
    public final void onFailure() {
        callback.onResult(null);
    }
}
