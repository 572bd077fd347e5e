/*
 * Parses a server reply into an ad configuration. It first checks that "ret" equals "ok", then
 * reads the "dat" object and turns each entry of "deliveries" into a CachedRequest through
 * LegacyAdProviderConfig.parse. filterProviders then trims that list in place, before it is
 * wrapped as read-only. parse returns null for a non-ok reply, malformed JSON, a list with no
 * parsable delivery, or a list that filtering leaves empty.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    /**
     * Thirty minutes, which is 1,800,000 ms.
     */
    public static final long CACHE_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public final String accessId;

    public final boolean concurrent;

    public final boolean disableCache;

    public final boolean disableFallback;

    public final List<CachedRequest> deliveries;

    /**
     * Set by parse from SystemClock.elapsedRealtime, so it counts milliseconds since boot rather
     * than wall-clock time.
     */
    public final long timestamp;

    public AdConfig(String accessId, boolean concurrent, boolean disableCache,
            boolean disableFallback, List<CachedRequest> deliveries, long timestamp) {
        this.accessId = accessId;
        this.concurrent = concurrent;
        this.disableCache = disableCache;
        this.disableFallback = disableFallback;
        // A read-only view over the caller's list, not a copy, so later changes made through the
        // caller's own reference still show through.
        this.deliveries = Collections.unmodifiableList(deliveries);
        this.timestamp = timestamp;
    }

    public static AdConfig parse(String src, String headerId, ElementRecord pullRefreshDelay, ProviderSource feedbackReasons) {
        try {
            JSONObject json = new JSONObject(src);
            // A missing "ret" makes get throw JSONException, so it ends in the outer catch and
            // returns null. A non-string value simply fails the equals check.
            if (!"ok".equals(json.get("ret"))) {
                return null;
            }

            JSONObject dat = json.getJSONObject("dat");
            String accessId = dat.getString("accessID");
            JSONArray array = dat.getJSONArray("deliveries");
            List<CachedRequest> deliveries = new ArrayList<>(array.length());
            // Read before the loop because every provider config is built with it. optBoolean
            // gives false when the key is absent.
            boolean disableCache = dat.optBoolean("disableCache");
            for (int i = 0; i < array.length(); i++) {
                JSONObject deliveryJson = array.getJSONObject(i);
                // This read sits outside the inner try. A delivery without "type" therefore aborts
                // the whole parse, while a failure inside LegacyAdProviderConfig.parse skips only
                // that entry.
                String providerIdentifier = deliveryJson.getString("type");

				 try {
                    deliveries.add(LegacyAdProviderConfig.parse(
                            new RawAdProviderConfig(providerIdentifier, headerId, accessId, disableCache, pullRefreshDelay, deliveryJson)));
                } catch (JSONException|IllegalArgumentException e) {
                    // Invalid deliveries are skipped.
                }
            }
            // The thrown exception is caught just below, so a list with no valid entries also
            // yields null.
            if (deliveries.isEmpty()) {
                throw new JSONException("not any valid ad provider");
            }
            filterProviders(deliveries, feedbackReasons);
            // All remaining entries may have been removed by provider or flag checks.
            if (deliveries.isEmpty()) {
                return null;
            }
            // "concurrent" is required, and its absence throws and yields null. "disableFallback"
            // defaults to false.
            return new AdConfig(accessId, dat.getBoolean("concurrent"), disableCache,
                    dat.optBoolean("disableFallback"), deliveries, SystemClock.elapsedRealtime());
        } catch (JSONException|IllegalArgumentException e) {
            // Malformed config yields no result.
        }
        return null;
    }

    /**
     * Removes entries through the iterator, so the list passed in must be mutable. parse passes
     * its ArrayList before wrapping it.
     */
    public static void filterProviders(List<CachedRequest> deliveries, ProviderSource feedbackReasons) {
        Iterator<CachedRequest> iterator = deliveries.iterator();
        while (iterator.hasNext()) {
            CachedRequest delivery = iterator.next();
		
            AdProvider provider = delivery.provider;
            if (!feedbackReasons.isProviderEnabled(provider, true)) {
                iterator.remove();
            } else if (delivery instanceof FlaggedAdRequest) {
                ProviderFlag providerFlag = ((FlaggedAdRequest) delivery).providerFlag;
                FeatureFlags.Flag flag = FlagRegistry.find(providerFlag.flagName);
                if (flag == null) {
                    // IllegalStateException is not among the exceptions parse catches, so an
                    // unknown flag name reaches parse's caller instead of becoming null.
                    throw new IllegalStateException("No flag: " + providerFlag.flagName);
                }
                if (!flag.enabled) {
                    iterator.remove();
                }
            }
        }
    }
}
