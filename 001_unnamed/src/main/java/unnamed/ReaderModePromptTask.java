/*
 * Offers reader mode for the active tab when it matches this task's tab, is eligible, is visible
 * and reader mode is not already on. If the user accepts, the controller enables reader mode and
 * may remember the choice. The controller's postpone count limits how often the prompt appears.
 */
package unnamed;

import com.opera.android.readermode.SwitchToReaderModeDialog;

public class ReaderModePromptTask extends ReaderModeBadgeController.ReaderModeTask {
    private static final int REPEAT_COUNT = 5;

    public final ReaderModeBadgeController manager;

    public ReaderModePromptTask(ReaderModeBadgeController manager, BrowserTab tab) {
        super(tab);
        this.manager = manager;
    }

    @Override
    public void execute() {
        BrowserTab tab = manager.getActiveTab();

        if (tab == null
                || !matches(tab)
                || !manager.isEligibleForReader(tab)
                || tab.isHidden()
                || manager.readerModeActive
                || tab.isInitialized()) {
            return;
        }

        // Show prompt only each N times.
        if (manager.getPostponeCount() % REPEAT_COUNT != 0) {
            ReaderModeBadgeController.incrementPostponeCount(manager);
            return;
        }

        manager.omniBarListener.onSwitchToReaderMode(
                new SwitchModeListener(this) {
                    @Override
                    public void onSwitchToReaderMode(BrowserTab bt, boolean remember) {
                        manager.enableReaderMode(bt, remember);
                    }
                }, tab);
    }
}
