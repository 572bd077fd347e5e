/*
 * Provides the country from telephony data alone. It offers no forced country and no location. The
 * network country and the SIM country become SignalSources, and getCountry hands this provider to
 * CountryProviders.resolveCountry to pick the result.
 */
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
        return null;
    }

    @Override
    public List<SignalSource> getCountrySources() {
        // The network source comes before the SIM source, and the list keeps that order.
        SignalSource[] sources =  new SignalSource[] {
                networkSource(),
                simSource()
        };
        Collection<SignalSource> collection = Arrays.asList(sources);
        List<SignalSource> list = new ArrayList<>(collection.size());
        for (SignalSource source : collection) {
            // Sources with no country are null and dropped, so the list holds zero, one or two
            // entries.
            if (isNotNull(source)) {
                list.add(source);
            }
        }
        return list;
    }

    public static boolean isNotNull(SignalSource location) {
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

    private static SignalSource networkSource() {
        TelephonyManager telephonyManager = AppServices.getTelephonyManager();
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (networkCountry == null) {
            return null;
        }

        return new SignalSource(networkCountry, SignalSource.SignalType.MobileNetwork);
    }

    private static SignalSource simSource() {
        String simCountry = AppServices.getTelephonyManager().getSimCountryIso();
        SignalSource.SignalType source;
        // The SIM country is labelled as roaming while the phone roams on another network.
        if (AppServices.getTelephonyManager().isNetworkRoaming()) {
            source = SignalSource.SignalType.SimCardRoaming;
        } else {
            source = SignalSource.SignalType.SimCard;
        }

        // The roaming state is read before this check, even when there is no SIM country.
        if (simCountry == null) {
            return null;
        }

        return new SignalSource(simCountry, source);
    }
}
