/*
 * Supplies Facebook ads from real-time bids. The constructor asks the cookie manager for bids and
 * passes loadBids as the callback; loadBids parses each response into a first-in, first-out queue
 * of payload and rank pairs; loadAd loads one payload into an ad. loadAd throttles itself with
 * lastFetchTime and asks for more bids when the queue runs low. Each ad loaded from a bid is
 * stored with its rank in a weak map, so transformBid can return that rank later.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.ads.Ad;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRtbBidder implements FacebookAdLoader.AdLoadStrategy {

    public final String placementId;
    public final String requestId;
    public final String adUnitId;
    public final BidListener bidListener;
    public final String bidSource;
    public final Deque<Pair<String, Integer>> bidQueue = new ArrayDeque<>();
    public boolean hasBids;
    public long lastFetchTime;
    public final long bidTimeoutMs;
    public final long retryIntervalMs;
    public final WeakHashMap<Ad, AdRankLegacy> bidsByAd = new WeakHashMap<>();

    public FacebookRtbBidder(AdMobProviderConfig config) {
        placementId = config.placementId;
        requestId = config.requestId;
        adUnitId = config.adUnitId;
        bidListener = config.bidListener;
        bidSource = config.bidSource;
        // Both config durations arrive in seconds and are kept in milliseconds so they can be
        // compared with SystemClock.elapsedRealtime().
        bidTimeoutMs = TimeUnit.SECONDS.toMillis(config.bidTimeoutSeconds);
        retryIntervalMs = TimeUnit.SECONDS.toMillis(config.retryIntervalSeconds);
        // Because the clock starts at construction, the first loadAd waits a full retry interval,
        // or a full bid timeout once bids have arrived, before it loads anything.
        lastFetchTime = SystemClock.elapsedRealtime();
        AppServices.getCookieManager().requestBids(
                placementId,
                requestId,
                adUnitId,
                bidSource,
                bidListener,
                AdProvider.FACEBOOK_RTB.sourceName,
                FacebookRtbBidder.this::loadBids);
    }

    @Override
    public OrderedItem transformBid(Ad ad, OrderedItem bid) {
        // Ads not loaded through loadAd here have no entry, so the caller's bid comes back
        // unchanged.
        AdRankLegacy adRank = bidsByAd.get(ad);
        if (adRank == null) {
            return bid;
        }
        return adRank;
    }

    public final void loadBids(String jsonString) {
        // hasBids describes only the latest response; payloads queued from earlier responses stay
        // in bidQueue.
        hasBids = false;
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing "message" key throws JSONException, which is caught below; any value other
            // than the string "ok" drops the whole response.
            Object message = json.get("message");
            if (!"ok".equals(message)) {
                return;
            }
            JSONObject data = json.getJSONObject("data");
            JSONArray ads = data.getJSONArray("ads");
            final int adCount = ads.length();
            for (int i = 0; i < adCount; i++) {
                // Each ad is parsed on its own, so a malformed entry, such as one without
                // "payload", skips only itself.
                try {
                    JSONObject ad = ads.getJSONObject(i);
                    String payload = ad.getString("payload");
                    // A missing or negative rank becomes null, so rank -1 or no rank gives the
                    // pair (payload, null).
                    int rank = ad.optInt("rank", -1);
                    Integer rankParam = rank >= 0 ? rank : null;
                    if (!TextUtils.isEmpty(payload)) {
                        bidQueue.addLast(Pair.create(payload, rankParam));
                        hasBids = true;
                    }
                } catch (JSONException e) {
                    // Ignore and continue to parse other bids
                }
            }
        } catch (JSONException e) {
            // Ignore and return.
        }
    }

    @Override
    public boolean loadAd(Ad ad) {
        if (hasBids) {
            // With bids present, calls within bidTimeoutMs of the last fetch return false even if
            // the queue holds payloads. For example, after a fetch at 1000 ms with a 30000 ms
            // timeout, nothing loads before 31000 ms. Without bids, retryIntervalMs sets the wait
            // instead.
            if (lastFetchTime + bidTimeoutMs > SystemClock.elapsedRealtime()) {
                return false;
            }
        } else {
            if (lastFetchTime + retryIntervalMs > SystemClock.elapsedRealtime()) {
                return false;
            }
        }

        // Request more bids once the queue holds at most one payload.
        if (bidQueue.size() <= 1) {
            // The timestamp is reset before the request, so the throttle window starts now rather
            // than when the response arrives.
            lastFetchTime = SystemClock.elapsedRealtime();
            AppServices.getCookieManager().requestBids(
                    placementId, requestId, adUnitId,
                    bidSource, bidListener, AdProvider.FACEBOOK_RTB.sourceName,
                    FacebookRtbBidder.this::loadBids
            );
        }

        // A payload queued earlier can still be served while the new request is pending.
        if (!bidQueue.isEmpty()) {
            final Pair<String, Integer> p = bidQueue.removeFirst();
            ad.loadAdFromBid(p.first);
            // The ad is a WeakHashMap key, so its rank entry disappears once the ad is no longer
            // strongly reachable.
            bidsByAd.put(ad, new AdRankLegacy(p.second));
            return true;
        }

        return false;
    }
}
