package unnamed;

/**
 * How far location sharing is possible, from the setting down to the device's location providers.
 */
public enum LocationSharingState {
    DISABLED,
    NOT_ALLOWED,
    PROVIDERS_DISABLED,
    ENABLED
}
