package unnamed;

import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SwitchButton;

/**
 * Listens to the state changes of the owner's news switch and keeps settings in sync.
 */
public class ShowAllSwitchListener implements SwitchButton.OnSwitchListener {
    public final StartPageSettingsFragment owner;

    public ShowAllSwitchListener(StartPageSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSwitched(SwitchButton button) {
        final SettingsManager settings = LeanplumManager.getSettingsManager();
        // State is read from the owner's newsSwitch, not from the switch passed in.
        final boolean isChecked = owner.newsSwitch.isChecked();

        // Update settings and enable or disable the news options button
        if (isChecked) {
            settings.setStartPageTabs(SettingsManager.StartPageTabs.ALL);
        } else {
            settings.setStartPageTabs(SettingsManager.StartPageTabs.SPEED_DIAL_ONLY);
        }

        // The news options button is enabled only while all tabs are shown.
        owner.newsOptionsButton.setEnabled(isChecked);
    }
}
