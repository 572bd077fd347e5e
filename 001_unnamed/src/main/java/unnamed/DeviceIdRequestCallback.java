/*
 * Receives the outcome of a device-ID request and applies it to the loader callback only if that
 * request is still the active one.
 */
package unnamed;

public class DeviceIdRequestCallback implements DeviceIdManager.DeviceIdCallback {
    public final DeviceIdLoader.LoadCallback holder;
    public final DeviceIdManager request;
    public final UserInfo listener;

    public DeviceIdRequestCallback(DeviceIdLoader.LoadCallback holder, DeviceIdManager request, UserInfo listener) {
        this.holder = holder;
        this.request = request;
        this.listener = listener;
    }

    public void onResult(String deviceId) {
        // A newer request has replaced this one, so the stale result is dropped.
        if (holder.activeRequest != request) {
            return;
        }

        holder.activeRequest = null;

        // A null ID ends the load with a null result unless the holder was cancelled; a real ID is
        // saved if missing and then stored.
        if (deviceId == null) {
            if (!holder.cancelled) {
                holder.responder.onResult(null);
            }
            return;
        }

        holder.saveDeviceIdIfMissing(listener, deviceId, true);
        holder.storeDeviceId(listener, deviceId);
    }
}
