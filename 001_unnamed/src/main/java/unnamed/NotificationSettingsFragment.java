/*
 * Notification settings dialog: a news switch, an opera switch, news and favorite notification bar
 * entries, and a facebook section with a switch, a settings link and a bar entry. onCreateView
 * binds the views, fills them through updateNotificationViews and updateFacebookViews, and
 * attaches listeners. onResume refills the views and registers busListener, whose events refill
 * them until onPause unregisters it. Clicks on the settings link and on the two facebook wrappers
 * reach onClick, which either passes them to the base class or shows an enable dialog. View fields
 * are non-null only between onCreateView and onDestroyView, and both update methods rely on that.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.ResetUIOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.ExtraClickFrameLayout;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.notifications.FacebookNotificationEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.StatusButton;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

public class NotificationSettingsFragment extends ContainerDialogFragment {

    /**
     * Bound in onCreateView and set back to null in onDestroyView; the update methods dereference
     * them without checks.
     */
    public SwitchButton newsSwitch;
    public SwitchButton operaSwitch;
    public StatusButton newsBar;
    public StatusButton favoriteBar;
    public SwitchButton facebookSwitch;
    public StatusButton facebookBar;
    public View facebookSeparator;
    public View facebookHeading;
    public View showSettingsView;

    /**
     * A single instance is kept, so onPause unregisters the same object that onResume registered.
     */
    public final EventReceiver busListener = new EventReceiver();

    public NotificationSettingsFragment() {
        super(R.string.notifications_settings_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so bus events stop refreshing views while the
        // fragment is paused.
        EventBus.unregister(busListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(busListener);
        // Refreshing here picks up any change made while the receiver was unregistered.
        updateNotificationViews();
        updateFacebookViews();
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from showSettingsView and, through their extra click listeners, from the
        // two facebook wrappers; any other id goes to the base class.
        int id = v.getId();
        if (id == R.id.facebook_show_settings) {
            // The settings link opens a fixed push settings page in the browser, with reload mode
            // on and the default target, then posts a ResetUIOperation.
            BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(
                    "https://m.facebook.com/settings/notifications/push");
            builder.reason = Browser.NavigationReason.UiLink;
            builder.setReloadMode(true);
            builder.targetMode = BrowserGotoOperation.TargetMode.DEFAULT;
            builder.go();
            EventBus.post(new ResetUIOperation(null));
        } else if (id == R.id.facebook_notifications_enable_wrapper ||
                id == R.id.facebook_notification_bar_enable_wrapper) {
            // && binds tighter than ||, so a wrapper click goes to the base class when a user id
            // exists, or when it is the bar wrapper and canShowFacebookNotificationBar is true.
            // Example: bar wrapper with no user id and the bar allowed goes to super; switch
            // wrapper with no user id opens the enable dialog.
            boolean allAvailable = AppServices.getFacebookNotifications().hasUserId();
            if (allAvailable || id == R.id.facebook_notification_bar_enable_wrapper &&
                    NewsFeedUtils.canShowFacebookNotificationBar()) {
                super.onClick(v);
            } else {
                // Exactly one flag is true: the first for the switch wrapper, the second for the
                // bar wrapper.
                showFacebookEnableDialog(getActivity(), id == R.id.facebook_notifications_enable_wrapper,
                        id != R.id.facebook_notifications_enable_wrapper);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The two-argument inflate attaches the setup layout to containerView; the lookups below
        // search from root.
        inflater.inflate(R.layout.notifications_setup, containerView);

        newsSwitch = root.findViewById(R.id.news_notifications_enable);
        operaSwitch = root.findViewById(R.id.opera_notifications_enable);
        newsBar = root.findViewById(R.id.news_notification_bar);
        favoriteBar = root.findViewById(R.id.favorite_notification_bar);
        facebookSeparator = root.findViewById(R.id.notifications_facebook_separator);
        facebookHeading = root.findViewById(R.id.notifications_facebook_heading);
        facebookSwitch = root.findViewById(R.id.facebook_notifications_enable);
        facebookBar = root.findViewById(R.id.facebook_notification_bar);
        showSettingsView = root.findViewById(R.id.facebook_show_settings);
        // Only this view uses the fragment itself as its click listener.
        showSettingsView.setOnClickListener(this);
        // Fills the views from the current state; onResume repeats this each time the fragment
        // returns.
        updateNotificationViews();
        updateFacebookViews();

        newsSwitch.setListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(SwitchButton buttonView) {
                // Persists the new checked state through setFlagWithDefault, passing both the
                // setting key and its default key.
                LeanplumManager.getSettingsManager().setFlagWithDefault(
                        "news_notifications", "default_news_notifications",
                        buttonView.isChecked());
            }
        });

        operaSwitch.setListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(SwitchButton buttonView) {
                // Stored as an int setting: 1 when checked, 0 otherwise.
                LeanplumManager.getSettingsManager().setIntSetting("opera_notifications",
                        buttonView.isChecked() ? 1 : 0);
            }
        });

        // Each bar entry opens its own sub-fragment through showFragment instead of toggling
        // anything here.
        newsBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerDialogFragment.showFragment(new NewsNotificationBarFragment());
            }
        });
        favoriteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerDialogFragment.showFragment(new FavoriteNotificationBarFragment());
            }
        });

        // Toggles push directly; the wrapper around this switch also sends extra clicks to
        // onClick, which may show the enable dialog instead.
        facebookSwitch.setListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(SwitchButton buttonView) {
                AppServices.getFacebookNotifications().setPushEnabled(buttonView.isChecked());
            }
        });
        ((ExtraClickFrameLayout) root.findViewById(R.id.facebook_notifications_enable_wrapper)).setExtraClickListener(this);

        // Opens the bar sub-fragment; its wrapper likewise forwards extra clicks to onClick.
        facebookBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerDialogFragment.showFragment(new FacebookNotificationBarFragment());
            }
        });
        ((ExtraClickFrameLayout) root.findViewById(R.id.facebook_notification_bar_enable_wrapper)).setExtraClickListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Releases the references to the destroyed views; calling either update method after this
        // throws NullPointerException.
        newsSwitch = null;
        operaSwitch = null;
        newsBar = null;
        favoriteBar = null;
        facebookSeparator = null;
        facebookHeading = null;
        facebookSwitch = null;
        facebookBar = null;
        showSettingsView = null;
        super.onDestroyView();
    }

    public final void updateNotificationViews() {
        // The news switch needs ALL start page tabs and a NewsFeed active push source. The opera
        // switch needs both firebase availability and leanplumStarted. The bars follow
        // shouldShowNewsFeed and hasFeatureFlag. Checked state is set only on switches that are
        // shown.
        boolean firebase = AppServices.getFirebaseManager().available;
        boolean leanplum = LeanplumManager.leanplumStarted;
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        boolean allTabs = settingsManager.getStartPageTabs() == SettingsManager.StartPageTabs.ALL;
        // Stays false unless allTabs, so the push tracker is consulted only then; updateSource
        // runs before activeSource is read.
        boolean newsAsPushId = false;
        if (allTabs) {
            ModeStore pushTracker = LeanplumManager.getPushTracker();
            pushTracker.updateSource();
            newsAsPushId = pushTracker.activeSource == FeedMode.NewsFeed;
        }

        if (allTabs && newsAsPushId) {
            newsSwitch.setVisibility(View.VISIBLE);
            newsSwitch.setChecked(settingsManager.isNewsNotificationsEnabled());
        } else {
            newsSwitch.setVisibility(View.GONE);
        }

        if (firebase && leanplum) {
            operaSwitch.setVisibility(View.VISIBLE);
            operaSwitch.setChecked(settingsManager.isOperaNotificationsEnabled());
        } else {
            operaSwitch.setVisibility(View.GONE);
        }

        if (AppUtils.shouldShowNewsFeed()) {
            newsBar.setVisibility(View.VISIBLE);
        } else {
            newsBar.setVisibility(View.GONE);
        }

        if (AppUtils2.hasFeatureFlag()) {
            favoriteBar.setVisibility(View.VISIBLE);
        } else {
            favoriteBar.setVisibility(View.GONE);
        }
    }

    public final void updateFacebookViews() {
        // Firebase availability alone shows or hides all five facebook views; when it is
        // unavailable, the early return skips every facebook state query.
        boolean firebase = AppServices.getFirebaseManager().available;
        int visibility = firebase ? View.VISIBLE : View.GONE;
        facebookSeparator.setVisibility(visibility);
        facebookHeading.setVisibility(visibility);
        facebookSwitch.setVisibility(visibility);
        showSettingsView.setVisibility(visibility);
        facebookBar.setVisibility(visibility);
        if (!firebase) {
            return;
        }

        boolean allAvailable = AppServices.getFacebookNotifications().hasUserId();
        boolean facebookNotificationsEnabled = AppServices.getFacebookNotifications().isPushSupported();
        boolean featureLive = AppServices.getFacebookNotifications().canNotify();

        // Enabled follows the user id and clickable follows canNotify; checked needs both a user
        // id and isPushSupported. Example: a user id with push unsupported gives an enabled,
        // unchecked switch.
        facebookSwitch.setEnabled(allAvailable);
        facebookSwitch.setClickable(featureLive);
        facebookSwitch.setChecked(allAvailable && facebookNotificationsEnabled);

        showSettingsView.setEnabled(allAvailable);
        showSettingsView.setClickable(featureLive);

        // The bar entry needs only one of a user id or canShowFacebookNotificationBar, the same
        // test onClick applies to the bar wrapper.
        boolean anyAvailable = allAvailable || NewsFeedUtils.canShowFacebookNotificationBar();
        facebookBar.setEnabled(anyAvailable);
        facebookBar.setClickable(featureLive);
    }

    /**
     * One listener serves both buttons and acts only on the positive one; the dialog can also be
     * cancelled by touching outside it.
     */
    public static void showFacebookEnableDialog(Context context, boolean topEnable, boolean bottomEnable) {
        DialogInterface.OnClickListener l = new EnableDialogListener(topEnable, bottomEnable);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(R.string.facebook_notifications_how_to_enable_message);
        builder.setPositiveButton(R.string.login_button, l);
        builder.setNegativeButton(R.string.cancel_button, l);
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }

    /**
     * Carries which options to switch on once the positive button has been pressed and the service
     * is ready.
     */
    public static class EnableDialogListener implements DialogInterface.OnClickListener {
        public final boolean enableNotifications;
        public final boolean enableSpeedDial;

        public EnableDialogListener(boolean enableNotifications, boolean enableSpeedDial) {
            this.enableNotifications = enableNotifications;
            this.enableSpeedDial = enableSpeedDial;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissed for either button; only the positive one goes further.
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Apply the requested options once the user has logged in
                AppServices.getFacebookNotifications().runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        // enableNotifications turns push on; enableSpeedDial turns on the service
                        // returned by getSmartCompression.
                        if (enableNotifications) {
                            AppServices.getFacebookNotifications().setPushEnabled(true);
                        }
                        if (enableSpeedDial) {
                            AppServices.getSmartCompression().setEnabled(true);
                        }
                    }
                });
                // Navigation starts at once, while the options above are applied later through
                // runWhenReady; a ResetUIOperation is posted as in the settings link branch.
                BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(
                        "https://m.facebook.com/?ref=opera_speed_dial");
                builder.reason = Browser.NavigationReason.UiLink;
                builder.setReloadMode(true);
                builder.targetMode = BrowserGotoOperation.TargetMode.DEFAULT;
                builder.go();
                EventBus.post(new ResetUIOperation(null));
            }
        }
    }


    /**
     * Inner class, so its handlers can call the fragment's update methods; the private constructor
     * limits creation to the busListener field.
     */
    public class EventReceiver {
        private EventReceiver() {
        }

        @Subscribe
        public void onAvailabilityChanged(FirebaseManager.AvailabilityEvent event) {
            // Availability affects both sections, so both are refreshed.
            updateNotificationViews();
            updateFacebookViews();
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Only keys in notificationSettingKeys trigger a refresh, and only of the non-facebook
            // views.
            if (SettingsManager.notificationSettingKeys.contains(event.key)) {
                updateNotificationViews();
            }
        }

        @Subscribe
        public void onFacebookNotification(FacebookNotificationEvent event) {
            // Facebook events refresh only the facebook section.
            updateFacebookViews();
        }
    }
}
