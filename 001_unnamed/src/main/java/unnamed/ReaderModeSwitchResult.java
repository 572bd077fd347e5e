package unnamed;

/**
 * How the switch-to-reader-mode dialog was closed, as the reader mode stats report it.
 */
public enum ReaderModeSwitchResult {
    OK,
    CANCEL,
    SWITCH_TO_ORIGINAL
}
