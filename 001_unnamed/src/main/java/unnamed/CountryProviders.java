package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Resolves a provider's country: a forced country wins, then the first country signal (the
 * provider lists them best first), then the locale's country.
 */
public class CountryProviders {

    public static String resolveCountry(CountryProvider provider) {
        String forced = provider.getForcedCountry();
        if (!TextUtils.isEmpty(forced)) {
            return forced;
        }
        List<SignalSource> sources = provider.getCountrySources();
        for (SignalSource source : sources) {
            if (!TextUtils.isEmpty(source.sourceId)) {
                return source.sourceId;
            }
        }
        return provider.getLocaleCountry();
    }
}
