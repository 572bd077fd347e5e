/*
 * A reader-mode task that lowers the stored reader-mode count. It lowers the count unless the
 * active tab matches this task, is visible and not yet initialized, and the owner's omni-bar
 * listener accepts the default reader mode. The listener is asked only when all the earlier checks
 * pass.
 */
package unnamed;

public class ReaderModeCounter extends ReaderModeBadgeController.ReaderModeTask {

    public final ReaderModeBadgeController owner;

    public ReaderModeCounter(ReaderModeBadgeController controller, BrowserTab t) {
        super(t);
        this.owner = controller;
    }

    @Override
    public void execute() {
        BrowserTab t = owner.getActiveTab();
        if (t == null || !matches(t) || t.isHidden() || t.isInitialized() || !owner.omniBarListener.onDefaultReaderMode(owner.createDialogCallback(), t)) {
            // Reads the value and writes the new one in separate calls, starting from 0 when the
            // key is missing, so the first decrement stores -1.
            AppServices.getPreferences(PrefCategory.GENERAL).edit()
                    .putInt("reader_mode_enabled_count", AppServices.getPreferences(PrefCategory.GENERAL).getInt("reader_mode_enabled_count", 0) - 1)
                    .apply();
        }
    }

}
