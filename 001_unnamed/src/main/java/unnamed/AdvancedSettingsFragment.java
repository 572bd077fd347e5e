/*
 * Settings screen for cookies, usage statistics, personalized ads, feeds and protocol options. It
 * exposes the keys it watches through getSettingKeys and rebinds every row whenever any of them
 * changes. It also wires a network-test button and, only when a feature flag is on, a button that
 * opens the ads test-server dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.opera.android.ResetUIOperation;
import com.opera.android.browser.obml.NetworkTestOperation;
import com.opera.mini.nativc.R;

import java.util.HashSet;
import java.util.Set;

public class AdvancedSettingsFragment extends BaseSettingsFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it. getSettingKeys returns this same mutable set, so any
     * change to it is seen by all instances.
     */
    public static final Set<String> prefKeys = new HashSet<>();

    static {
        prefKeys.add("accept_cookies");
        prefKeys.add("ga_usage_statistics");
        prefKeys.add("personalized_ads");
        prefKeys.add("feeds");
        prefKeys.add("obml_protocol");
    }

    public AdvancedSettingsFragment() {
        super(R.layout.activity_opera_settings_advanced, R.string.settings_advanced_heading);
    }

    @Override
    public void onSettingChanged(String key) {
        // The key is ignored: a change to any watched setting rebinds all six rows.
        refreshSettingToggles();
    }

    @Override
    public Set<String> getSettingKeys() {
        return prefKeys;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_title) {
            this.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the rows show their current values as soon as the
        // view exists.
        this.refreshSettingToggles();
        view.findViewById(R.id.data_savings_settings_mini_network_test).setOnClickListener(
                v -> {
                    // Posts the network test first and then a UI reset with a null argument, in
                    // that order, on each tap.
                    EventBus.post(new NetworkTestOperation());
                    EventBus.post(new ResetUIOperation(null));
                }
        );

        // Without the flag the button keeps whatever visibility the layout gives it and gets no
        // listener.
        if (FeatureFlags.TESTING_ADS.enabled) {
            final View button = view.findViewById(R.id.settings_testing_ads);
            button.setOnClickListener(
                    new BaseClickListener(300) {
                        @Override
                        public void handleClick(View v) {
                            ContainerDialogFragment.showFragment(new AdsTestServersFragment());
                        }
                    }
            );
            button.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshSettingToggles() {
        // Android returns null from getView() while the fragment has no view; the callers here are
        // onViewCreated and onSettingChanged.
        final View view = getView();
        bindSwitch(view, R.id.settings_cookies);
        bindSwitch(view, R.id.settings_ga_usage_statistics);
        bindSwitch(view, R.id.settings_personalized_ads);
        // The password row is bound as a status rather than a switch, and its key is not in
        // prefKeys.
        bindStatus(view, R.id.settings_save_passwords);
        bindSwitch(view, R.id.data_savings_settings_mini_feeds);
        bindSwitch(view, R.id.data_savings_settings_mini_protocol);
    }
}
