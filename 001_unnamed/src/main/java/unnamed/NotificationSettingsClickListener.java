/*
 * On click, shows the notification settings fragment in a container dialog. A click is ignored
 * when the host fragment is detached, not added, or being removed.
 */
package unnamed;

import android.view.View;

import com.opera.android.settings.SettingsFragment;

public class NotificationSettingsClickListener extends BaseClickListener {

    public final SettingsFragment fragment;

    public NotificationSettingsClickListener(SettingsFragment fragment) {
        super(300);
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v) {
        // Skips the click when the host fragment can no longer show anything.
        if (fragment.isDetached() || !fragment.isAdded() || fragment.isRemoving()) {
            return;
        }

        NotificationSettingsFragment notificationsPrefFragment = new NotificationSettingsFragment();

        ContainerDialogFragment.showFragment(notificationsPrefFragment);
    }
}
