package unnamed;

/**
 * What the user chose in the download-over-wifi dialog, as the media download stats report it; no caller names a choice yet.
 */
public enum WifiDialogChoice {
}
