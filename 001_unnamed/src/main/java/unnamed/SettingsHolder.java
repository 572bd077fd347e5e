package unnamed;

/**
 * The device id and token the news server gave this device, sent with each feed request.
 */
public class SettingsHolder {
    public final String deviceId;
    public final String deviceToken;

    public SettingsHolder(String deviceId, String deviceToken) {
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }
}
