package unnamed;

import android.location.Location;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class NetworkCountryProvider implements CountryProvider {

    @Override
    public String getForcedCountry() {
        // No forced country and no location, so only the telephony sources below count.
        return null;
    }

    @Override
    public List<CountryInfo> getCountrySources() {
        // Network first, then SIM. Null sources are dropped, so the list can be empty.
        CountryInfo[] sources =  new CountryInfo[] {
                networkSource(),
                simSource()
        };
        Collection<CountryInfo> collection = Arrays.asList(sources);
        List<CountryInfo> list = new ArrayList<>(collection.size());
        for (CountryInfo source : collection) {
            if (isNotNull(source)) {
                list.add(source);
            }
        }
        return list;
    }

    public static boolean isNotNull(CountryInfo location) {
        return location != null;
    }

    @Override
    public String getCountry() {
        return CountryProviders.resolveCountry(this);
    }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public String getLocaleCountry() {
        return PackageUtils.getCountryCode();
    }

    private static CountryInfo networkSource() {
        TelephonyManager telephonyManager = AppServices.getTelephonyManager();
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (networkCountry == null) {
            return null;
        }

        return new CountryInfo(networkCountry, CountryInfo.Source.MobileNetwork);
    }

    private static CountryInfo simSource() {
        String simCountry = AppServices.getTelephonyManager().getSimCountryIso();
        CountryInfo.Source source;
        // Roaming marks the SIM country as a roaming source. It is checked before the null test,
        // so the telephony manager is queried either way.
        if (AppServices.getTelephonyManager().isNetworkRoaming()) {
            source = CountryInfo.Source.SimCardRoaming;
        } else {
            source = CountryInfo.Source.SimCard;
        }

        if (simCountry == null) {
            return null;
        }

        return new CountryInfo(simCountry, source);
    }
}
