package unnamed;

/**
 * Where the default browser picker was opened from, as the default browser stats report it.
 */
public enum BrowserPickerEvent {
    PROMPT,
    SETTINGS
}
