package unnamed;

/**
 * Whether the settings were met on a new install, an upgrade or a regular start, as the settings stats report it.
 */
public enum SettingsState {
    REGULAR,
    NEW_INSTALL,
    UPGRADE
}
