package unnamed;

/**
 * Gives the last known device location for ad searches, read from the country provider's
 * location source.
 */
public class LocationTracker {
    public final int retryCount;
    public final CountryProvider source;

    /**
     * A location as ad searches send it: degrees and the fix time in milliseconds.
     */
    public static class Location {
        public final double latitude;
        public final double longitude;
        public final long timestamp;

        public Location(double latitude, double longitude, long timestamp) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.timestamp = timestamp;
        }
    }

    public LocationTracker(int retryCount, CountryProvider source) {
        this.retryCount = retryCount;
        this.source = source;
    }

    /**
     * The source's current location, or null when it has none.
     */
    public Location getLocation() {
        android.location.Location location = source == null ? null : source.getLocation();
        if (location == null) {
            return null;
        }
        return new Location(location.getLatitude(), location.getLongitude(), location.getTime());
    }
}
