/*
 * Maps each setting key to the string resources that label its options and to the enum ordinals
 * stored as its choices. Keys not handled here fall through to SettingsManager for labels and
 * return null for choices. A null key throws NullPointerException from equals.
 */
package unnamed;

import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

public class MiniSettingsManager extends SettingsManager {
    /**
     * Returns the string ids of the options offered for the given setting key.
     */
    @Override
    public int[] getSettingOptionIds(String settingKey) {
        if (settingKey.equals("accept_cookies")) {
            return new int[]{R.string.settings_cookies_disabled_button, R.string.settings_cookies_enabled_button};
        } else if (settingKey.equals("obml_text_size")) {
            // Four text sizes are offered when hasExtraTextSizes holds; otherwise only small,
            // medium and large.
            if (hasExtraTextSizes()) {
                return new int[]{
                        R.string.settings_obml_text_size_small,
                        R.string.settings_obml_text_size_medium,
                        R.string.settings_obml_text_size_large,
                        R.string.settings_obml_text_size_extra_large
                };
            }
            return new int[]{
                    R.string.settings_obml_text_size_small,
                    R.string.settings_obml_text_size_medium,
                    R.string.settings_obml_text_size_large};
        } else if (settingKey.equals("feeds")) {
            return new int[]{R.string.settings_feeds_in_speed_dial, R.string.settings_feeds_disabled};
        } else if (settingKey.equals("obml_protocol")) {
            return new int[]{R.string.settings_obml_protocol_http, R.string.settings_obml_protocol_socket_http};
        } else if (settingKey.equals("ga_usage_statistics")) {
            return new int[]{R.string.settings_usage_stats_disabled_button, R.string.settings_usage_stats_enabled_button};
        } else if (settingKey.equals("personalized_ads")) {
            // personalized_ads reuses the usage-statistics labels.
            return new int[]{R.string.settings_usage_stats_disabled_button, R.string.settings_usage_stats_enabled_button};
        } else {
            return super.getSettingOptionIds(settingKey);
        }

    }

    @Override
    public int[] getSettingChoices(String settingKey) {
        if (settingKey.equals("accept_cookies")) {
            // The values are enum ordinals, so reordering the constants of AcceptCookies,
            // GaUsageStatistics, PersonalizedAds or AppLayout changes what these arrays hold.
            return new int[]{AcceptCookies.ENABLED.ordinal(), AcceptCookies.DISABLED.ordinal()};
        } else if (settingKey.equals("ga_usage_statistics")) {
            return new int[]{GaUsageStatistics.ENABLED.ordinal(), GaUsageStatistics.DISABLED.ordinal()};
        } else if (settingKey.equals("personalized_ads")) {
            return new int[]{PersonalizedAds.ENABLED.ordinal(), PersonalizedAds.DISABLED.ordinal()};
        } else if (settingKey.equals("app_layout")) {
            // The first choice is -1, which no enum ordinal can equal; the CLASSIC and TABLET
            // ordinals follow.
            return new int[]{-1, AppLayout.CLASSIC.ordinal(), AppLayout.TABLET.ordinal()};
        }
        // Keys such as obml_text_size, feeds and obml_protocol have labels above but get null
        // here.
        return null;
    }

    /**
     * Compares the number of ObmlTextSize constants with EXTRA_LARGE's ordinal.
     */
    public boolean hasExtraTextSizes() {
        return ObmlTextSize.values().length > ObmlTextSize.EXTRA_LARGE.ordinal();
    }
}
