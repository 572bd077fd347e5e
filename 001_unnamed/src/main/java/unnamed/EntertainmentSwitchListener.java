package unnamed;

import com.opera.android.settings.SwitchButton;

/**
 * Stores the start page's entertainment channels switch in settings.
 */
public class EntertainmentSwitchListener implements SwitchButton.OnSwitchListener {
    public final StartPageSettingsFragment owner;
    public final SwitchButton switchButton;

    public EntertainmentSwitchListener(StartPageSettingsFragment owner, SwitchButton switchButton) {
        this.owner = owner;
        this.switchButton = switchButton;
    }

    @Override
    public void onSwitched(SwitchButton button) {
        LeanplumManager.getSettingsManager().setIntSetting("start_page_entertainment_channels", switchButton.isChecked() ? 1 : 0);
    }
}
