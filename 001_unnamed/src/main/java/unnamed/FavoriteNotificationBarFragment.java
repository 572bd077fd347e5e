package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

/**
 * The settings page of the favorite notification bar, opened from the notification settings: its
 * switch keeps the speed dials in the notification shade or takes them away.
 */
public class FavoriteNotificationBarFragment extends ContainerDialogFragment {

    public FavoriteNotificationBarFragment() {
        super(R.string.favorite_notification_bar_settings_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.favorite_notification_bar_settings, containerView);
        SwitchButton enable = root.findViewById(R.id.favorite_notification_bar_enable);
        FavoritesBarNotifier notifier = FavoritesBarNotifier.getInstance();
        enable.setCheckedQuietly(notifier.isNotificationEnabled());
        enable.setListener(button -> {
            notifier.prefs.edit().putBoolean("notification_bar_enabled", button.isChecked()).apply();
            notifier.refresh(getContext().getApplicationContext(), true, true);
        });
        return root;
    }
}
