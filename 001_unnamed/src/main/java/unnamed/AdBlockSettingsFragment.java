/*
 * Settings screen with two switches, ad blocking and acceptable ads, kept in step with the
 * settings manager. A tap goes through SwitchListener, which writes the flipped stored value to
 * the settings manager and leaves the switches alone. The switches are redrawn by updateViews.
 * updateViews runs once in onViewCreated, and again whenever SettingsEventListener hears a
 * matching setting change or a compression stats update on the EventBus. The event listener is
 * registered in onViewCreated and unregistered in onDestroyView, so redraws from events are tied
 * to the life of the views.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.browser.CompressionStats;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;

public class AdBlockSettingsFragment extends BaseSettingsFragment implements View.OnClickListener {
    public SwitchButton adBlockSwitch;
    public SwitchButton acceptableAdsSwitch;
    public LinearLayout acceptableAdsDescription;

    /**
     * These are single instances. The same switchListener serves both switches, and the same
     * eventListener object passed to EventBus.register is later passed to EventBus.unregister.
     */
    public final SwitchListener switchListener = new SwitchListener();
    public final SettingsEventListener eventListener = new SettingsEventListener();

    public AdBlockSettingsFragment() {
        super(R.layout.activity_opera_settings_adblock_settings, R.string.menu_ad_blocking);
    }

    public class SwitchListener implements SwitchButton.OnSwitchListener {
        public SwitchListener() {
        }

        @Override // com.opera.android.settings.SwitchButton.OnSwitchListener
        public void onSwitched(SwitchButton switchButton) {
            // The stored values are read before anything is written, so each tap writes the
            // opposite of the stored setting, whatever state the switch itself shows.
            boolean adBlockEnabled = isAdBlockEnabled();
            boolean acceptableAdsEnabled = AdBlockSettingsFragment.this.isAcceptableAdsEnabled();
            boolean featureAvailable = isFeatureAvailable();
            // A tap is ignored only when ad blocking is on and the feature is unavailable. In
            // every other case the tapped setting is toggled.
            if (!adBlockEnabled || featureAvailable) {
                int id = switchButton.getId();
                // The action is chosen by view id. The acceptable-ads switch toggles its flag, the
                // ad-block switch toggles ad blocking, and any other id does nothing.
                if (id != R.id.adblock_acceptable_ads_switch) {
                    if (id == R.id.adblock_switch) {
                        LeanplumManager.getSettingsManager().setAdBlocking(!adBlockEnabled);
                    }
                } else {
                    LeanplumManager.getSettingsManager().setFlagWithDefault("acceptable_ads", "default_acceptable_ads", !acceptableAdsEnabled);
                }
            }
        }
    }

    public class SettingsEventListener {
        public SettingsEventListener() {
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            String key = event.key;
            // Only these three keys trigger a redraw. Changes to any other setting are ignored.
            if (key == "obml_ad_blocking" || key == "acceptable_ads" || key == "compression_enabled") {
                AdBlockSettingsFragment.this.updateViews();
            }
        }

        @Subscribe
        public void onCompressionUpdated(CompressionStats.UpdatedEvent event) {
            // Every compression stats update triggers a redraw, with no filtering.
            AdBlockSettingsFragment.this.updateViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this.eventListener);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This registration is paired with the unregister in onDestroyView.
        EventBus.register(this.eventListener);
        this.adBlockSwitch = (SwitchButton) this.containerView.findViewById(R.id.adblock_switch);
        this.adBlockSwitch.setListener(this.switchListener);
        this.acceptableAdsSwitch = (SwitchButton) this.containerView.findViewById(R.id.adblock_acceptable_ads_switch);
        this.acceptableAdsSwitch.setListener(this.switchListener);
        this.acceptableAdsDescription = (LinearLayout) this.containerView.findViewById(R.id.acceptable_ads_description_section);
        // The first draw makes the switches show the stored settings before any event arrives.
        updateViews();
    }

    public final boolean isAcceptableAdsEnabled() {
        return LeanplumManager.getSettingsManager().isAcceptableAds();
    }

    public final boolean isFeatureAvailable() {
        return BrowserUtils.isBasicSetting(LeanplumManager.getSettingsManager().getCompressionMode());
    }

    public final boolean isAdBlockEnabled() {
        return LeanplumManager.getSettingsManager().isAdBlocking();
    }

    public final void updateViews() {
        int visibility;
        // featureEnabled alone decides whether the acceptable-ads switch and its description are
        // shown. Both get the same choice: 0 (View.VISIBLE) or 8 (View.GONE).
        boolean featureEnabled = ((RecommendedSettings.Features) RecommendedSettings.getInstance().getFeatures()).isEnabled(Integer.MIN_VALUE);
        int descriptionVisibility = 8;
        if (featureEnabled) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        // Checked states come from the settings manager. Enabling follows a rule: ad blocking
        // needs the feature, and acceptable ads needs both the feature and ad blocking on.
        this.adBlockSwitch.setCheckedQuietly(isAdBlockEnabled());
        this.adBlockSwitch.setEnabled(isFeatureAvailable());
        this.acceptableAdsSwitch.setCheckedQuietly(LeanplumManager.getSettingsManager().isAcceptableAds());
        this.acceptableAdsSwitch.setEnabled(isFeatureAvailable() && isAdBlockEnabled());
        LinearLayout linearLayout = this.acceptableAdsDescription;
        if (featureEnabled) {
            descriptionVisibility = 0;
        }
        linearLayout.setVisibility(descriptionVisibility);
        this.acceptableAdsSwitch.setVisibility(visibility);
    }
}
