package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

/**
 * The settings page of the news notification bar, opened from the notification settings: its
 * switch keeps the headline bar in the notification shade or takes it away.
 */
public class NewsNotificationBarFragment extends ContainerDialogFragment {

    public NewsNotificationBarFragment() {
        super(R.string.news_notification_bar_settings_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.news_notification_bar_settings, containerView);
        SwitchButton enable = root.findViewById(R.id.news_notification_bar_enable);
        NewsNotifier notifier = NewsNotifier.getInstance();
        enable.setCheckedQuietly(notifier.isEnabled());
        enable.setListener(button -> {
            notifier.prefs.edit().putBoolean("notification_bar_enabled", button.isChecked()).apply();
            notifier.refresh(getContext().getApplicationContext(), true);
        });
        return root;
    }
}
