package unnamed;

import android.location.Location;

/**
 * The device location as it may be sent with ad requests.
 */
public final class AdsLocationHelper {
    private AdsLocationHelper() {
    }

    /**
     * Coordinates rounded to the given number of decimal places, so ads see no finer position
     * than the config allows.
     */
    public static class AdsLocation {
        public final double longitude;
        public final double latitude;

        public AdsLocation(Location location, int decimals) {
            double factor = Math.pow(10, Math.max(0, decimals));
            this.longitude = Math.round(location.getLongitude() * factor) / factor;
            this.latitude = Math.round(location.getLatitude() * factor) / factor;
        }
    }
}
