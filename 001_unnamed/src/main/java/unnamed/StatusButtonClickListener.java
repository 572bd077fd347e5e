/*
 * When clicked, finds a status button by id in the settings fragment's container and opens the
 * fragment's clear-data dialog for it.
 */
package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;
import com.opera.android.settings.StatusButton;

public class StatusButtonClickListener extends BaseClickListener {
    public final SettingsFragment fragment;
    public final int buttonId;

    public StatusButtonClickListener(final SettingsFragment fragment, final int btnId) {
        super(300);
        this.fragment = fragment;
        this.buttonId = btnId;
    }

    @Override
    public void handleClick(final View v) {
        // The view with buttonId must be a StatusButton, or the cast fails.
        StatusButton button = (StatusButton) SettingsFragment.getContainer(fragment).findViewById(buttonId);
        fragment.showClearDataDialog(v.getContext(), button);
    }
}
