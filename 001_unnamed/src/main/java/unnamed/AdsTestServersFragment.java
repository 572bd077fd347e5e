/*
 * A settings screen with three editable text rows for ad testing, all backed by the ads
 * SharedPreferences. Each row reads its current value from prefs, and its reset action removes the
 * key. Its validator decides whether a typed value is kept; kept values are written through
 * saveSetting, which also shows a restart toast. Only the test device row can stay visible, and
 * only when the TESTING_ADS flag is on; the other two rows are always hidden.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.opera.android.custom_views.EditTextSettingView;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class AdsTestServersFragment extends BaseSettingsFragment {
    /**
     * Fetched once when the fragment is constructed and shared by every supplier, reset action and
     * validator below.
     */
    public SharedPreferences prefs = AppServices.getPreferences(PrefCategory.ADS);

    public AdsTestServersFragment() {
        super(R.layout.activity_opera_settings_ads_testing_servers, R.string.settings_ads_test_servers);
    }

    /**
     * Only ever hides the view; when showElement is true the visibility from the layout is left as
     * it is.
     */
    public final void hideViewUnless(View containingView, boolean showElement, int id) {
        if (!showElement) {
            containingView.findViewById(id).setVisibility(View.GONE);
        }
    }

    public final boolean saveSetting(String key, String value) {
        // apply() writes in the background, so the stored value takes effect later, as the toast
        // tells the user.
        prefs.edit().putString(key, value).apply();
        Toast.make(getContext(), getResources().getText(R.string.settings_feature_flags_changes_on_restart), 5000).show(false);
        // Always true, whatever was written.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditTextSettingView adServerSettingView = view.findViewById(R.id.ad_server_address);
        // The supplied address is shown while the key is absent, for example after a reset.
        adServerSettingView.setTextSupplier(() -> prefs.getString("AD_TEST_SERVER_ADDRESS", "http://apitest.example"));
        adServerSettingView.setResetAction(() -> PrefsUtils.remove(prefs, "AD_TEST_SERVER_ADDRESS"));
        // An address that fails the URL check is not saved, and false is returned so the view can
        // reject it.
        adServerSettingView.setValidator((value) -> {
            boolean valid = UrlUtils.looksLikeUrl(value);
            if (valid) {
                saveSetting("AD_TEST_SERVER_ADDRESS", value);
            } else {
                Toast.make(
                        adServerSettingView.getContext(),
                        getResources().getText(R.string.settings_invalid_address_error),
                        5000
                ).show(false);
            }
            return valid;
        });
        // Passing false hides this row in every case.
        hideViewUnless(view, false, R.id.ad_server_address);

        EditTextSettingView adTestDeviceView = view.findViewById(R.id.test_device_id);
        adTestDeviceView.setTextSupplier(() -> prefs.getString("ADMOB_TEST_DEVICE_ID", ""));
        adTestDeviceView.setResetAction(() -> PrefsUtils.remove(prefs, "ADMOB_TEST_DEVICE_ID"));
        // Every value is accepted and saved, including an empty string.
        adTestDeviceView.setValidator((value) -> {
            boolean valid = true;
            saveSetting("ADMOB_TEST_DEVICE_ID", value);
            return valid;
        });
        hideViewUnless(view, FeatureFlags.TESTING_ADS.enabled, R.id.test_device_id);

        EditTextSettingView adMockCountryView = view.findViewById(R.id.mocked_country);
        adMockCountryView.setTextSupplier(() -> prefs.getString("CLIENT_COUNTRY", ""));
        adMockCountryView.setResetAction(() -> PrefsUtils.remove(prefs, "CLIENT_COUNTRY"));
        adMockCountryView.setValidator((value) -> {
            boolean valid = true;
            saveSetting("CLIENT_COUNTRY", value);
            return valid;
        });
        hideViewUnless(view, false, R.id.mocked_country);
    }
}
