package unnamed;

import android.location.Location;

import java.util.List;

/**
 * Where the device's country is read from: a forced value, the device's country signals, its
 * location and its locale.
 */
public interface CountryProvider {
    String getForcedCountry();

    List<SignalSource> getCountrySources();

    String getCountry();

    Location getLocation();

    String getLocaleCountry();
}
