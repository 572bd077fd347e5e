package unnamed;

/**
 * Posted when the user picks the app's or the system's file chooser; mode is "custom", "system"
 * or "undefined", as BrowserUtils.getFileChooserMode reports it.
 */
public class FileChooserModeEvent {
    public final String mode;

    public FileChooserModeEvent(String mode) {
        this.mode = mode;
    }
}
