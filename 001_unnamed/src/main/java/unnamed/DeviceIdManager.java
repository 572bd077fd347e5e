package unnamed;

/**
 * One request for a news device id: the user's server and the client that sends the request.
 */
public class DeviceIdManager {
    public final DualSelectionCallback broker;
    public final UserInfo userInfo;

    public interface DeviceIdCallback {
        void onResult(String deviceId);
    }

    public DeviceIdManager(DualSelectionCallback broker, UserInfo userInfo) {
        this.broker = broker;
        this.userInfo = userInfo;
    }
}
