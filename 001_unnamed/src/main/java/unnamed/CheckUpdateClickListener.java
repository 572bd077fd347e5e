/*
 * Click handler that posts a CheckForUpdateEvent on the EventBus and then opens the market page
 * for the app's own package name, taken from the fragment's context.
 */
package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;

public class CheckUpdateClickListener extends BaseClickListener {
    public final SettingsFragment fragment;

    public CheckUpdateClickListener(SettingsFragment settingsFragment) {
        super(300);
        this.fragment = settingsFragment;
    }

    @Override // unnamed.BaseClickListener
    public void handleClick(View view) {
        // The event is posted before the market page opens, on each click that reaches
        // handleClick.
        EventBus.post(new SettingsFragment.CheckForUpdateEvent());
        DeviceUtils.openMarketPage(this.fragment.getContext(), this.fragment.getContext().getPackageName(), (String) null);
    }
}
