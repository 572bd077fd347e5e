package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the country of the ad request's location on a thread of its own, so ads get a default
 * search country when the browser gives none.
 */
public class GeoLocationHelper {
    public HandlerThread handlerThread;
    public GeoHandler handler;

    /**
     * Takes message 1000 with a {longitude, latitude} array and sets the default search country
     * from it, unless one is set meanwhile.
     */
    public static class GeoHandler extends Handler {
        public final GeoLocationHelper helper;

        public GeoHandler(Looper looper, GeoLocationHelper helper) {
            super(looper);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1000 || !(msg.obj instanceof double[])) {
                return;
            }
            double[] position = (double[]) msg.obj;
            Context context = AdSettings.Holder.INSTANCE.context;
            if (context == null || !Geocoder.isPresent()) {
                return;
            }
            try {
                List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(position[1], position[0], 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String country = addresses.get(0).getCountryCode();
                    if (!TextUtils.isEmpty(country) && TextUtils.isEmpty(AdSdkSettings.defaultSearch)) {
                        AdSdkSettings.defaultSearch = country;
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // No country for this location.
            }
        }
    }
}
