/*
 * Click handler that opens settings when the account is ready and the sync screen otherwise.
 */
package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;

public class SettingsClickListener extends BaseClickListener {
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment settingsFragment) {
        super(300);
        this.fragment = settingsFragment;
    }

    @Override // unnamed.BaseClickListener
    public void handleClick(View view) {
        // Acts only while the fragment is added, attached and not being removed; other clicks are
        // ignored.
        if (!this.fragment.isDetached() && this.fragment.isAdded() && !this.fragment.isRemoving()) {
            if (AppUtils2.isAccountReady()) {
                AppUtils2.showFragmentByName("settings", false);
            } else {
                AppUtils2.showSyncFragment("settings", false);
            }
        }
    }
}
