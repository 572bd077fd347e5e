package unnamed;

/**
 * Which picker the default browser choice was made in, as the default browser stats report it.
 */
public enum PickerOption {
    SYSTEM_DIALOG,
    APP_SETTINGS
}
