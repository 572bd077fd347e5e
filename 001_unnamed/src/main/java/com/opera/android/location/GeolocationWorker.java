/*
 * Reverse-geocodes the latitude and longitude passed in the work input into a country code, then
 * stores it in the general preferences along with the current time in milliseconds. The worker
 * succeeds only when it finds a non-empty code. A geocoder IOException, no address, or an empty
 * code all end in failure and leave the stored values unchanged.
 */
package com.opera.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.opera.android.loc.Localize;

import java.io.IOException;
import java.util.List;

import unnamed.AppServices;
import unnamed.PrefCategory;

public class GeolocationWorker extends Worker {

    public GeolocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Object o = getInputData().getKeyValueMap().get("latitude");
        // A missing key, or a value not stored as a Double, falls back to 0.
        double latitude = o instanceof Double ? (double) o : 0;
        o = getInputData().getKeyValueMap().get("longitude");
        double longitude = o instanceof Double ? (double) o : 0;

        Geocoder geocoder = new Geocoder(getApplicationContext(), Localize.defaultLocale);
        String countryCode = null;
        try {
            // Asks for at most one address, and only that address's country code is used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if ((addresses != null) && !addresses.isEmpty())
                countryCode = addresses.get(0).getCountryCode();
            if (TextUtils.isEmpty(countryCode))
                countryCode = null;
        } catch (IOException ignored) { /* countryCode stays null */ }

        if (countryCode != null) {
            AppServices.getPreferences(PrefCategory.GENERAL).edit()
                    .putString("location_country", countryCode)
                    .putLong("location_country_timestamp", System.currentTimeMillis())
                    .apply();
            return Result.success();
        } else {
            return Result.failure();
        }
    }
}
