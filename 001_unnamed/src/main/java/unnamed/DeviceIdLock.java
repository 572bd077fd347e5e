package unnamed;

/**
 * The lock taken while the device id is read or first made, so only one id is ever stored.
 */
public final class DeviceIdLock {
    private DeviceIdLock() {
    }
}
