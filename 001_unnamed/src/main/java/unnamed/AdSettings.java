package unnamed;

import android.content.Context;

/**
 * The ad SDK's process-wide settings: the application context and the ids it was set up with.
 */
public class AdSettings {
    public Context context;
    public String appId;
    public String deviceHash;
    public String advertisingId;
    public String appKey;
    public boolean debug;
    /** Fetches ads and sends their trackers. */
    public final AdFetcher client = new AdFetcher();
    /** The fetched ads waiting to be shown, per placement. */
    public final SortContext sortContext = new SortContext();
    /** Looks up the country of the ad request's location. */
    public final GeoLocationHelper geoHelper = new GeoLocationHelper();

    // Lets every event be reported: no check is configured yet.
    public ImpressionChecker impressionChecker = (ad, type) -> true;

    /** Decides which events of the SDK's ads may be reported. */
    public ImpressionChecker getSettings() {
        return impressionChecker;
    }

    /**
     * Sets the SDK up once for the process; later calls only refresh the ids.
     */
    public void init(Context context, String appId, String deviceHash, String advertisingId,
            String appKey, boolean debug) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.deviceHash = deviceHash;
        this.advertisingId = advertisingId;
        this.appKey = appKey;
        this.debug = debug;
    }

    /** Takes the unified native ad that the ads SDK's loaded-listener stub receives. */
    public interface AdOptionsHolder {
        void deliver(NativeAdWrapper ad);
    }

    public static final class AdSettingsHolder {
        public static final AdSettings INSTANCE = new AdSettings();
    }

    public static final class Holder {
        public static final AdSettings INSTANCE = AdSettingsHolder.INSTANCE;
    }
}
