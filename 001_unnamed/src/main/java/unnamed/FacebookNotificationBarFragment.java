package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

/**
 * The settings page of the Facebook notification bar, opened from the notification settings: its
 * switch keeps Facebook in the notification shade or takes it away.
 */
public class FacebookNotificationBarFragment extends ContainerDialogFragment {

    public FacebookNotificationBarFragment() {
        super(R.string.facebook_notification_bar_settings_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.facebook_notification_bar_settings, containerView);
        SwitchButton enable = root.findViewById(R.id.facebook_notification_bar_enable);
        enable.setCheckedQuietly(NewsFeedUtils.isNotificationBarEnabled());
        enable.setListener(button -> AppServices.getSmartCompression().setEnabled(button.isChecked()));
        return root;
    }
}
