/*
 * Turns a native ad's JSON into a creative, per-event lists of tracking URLs, a click URL and an
 * optional bid price, and later into a NativeAd. parse builds one ArgsHolder per eventTrackers
 * entry, mapping eventType to a TrackingEvent by name. The constructor folds these holders into a
 * map keyed by event type. createAd passes the impression and click URL lists, a generated id and
 * a payload, possibly re-priced, to NativeAd.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdTrackers extends AdTrackersBase {
    public final Creative creative;
    public final Map<TrackingEvent, List<String>> urlsByEventType;
    public final String clickUrl;
    public final Double bidPrice;
    public final long loadTime;

    public NativeAdTrackers(Creative creative, ArgsHolder[] trackers, String clickUrl, Double bidPrice, long loadTime) {
        super();
        this.creative = creative;
        Map<TrackingEvent, List<String>> collector = new HashMap();
        TrackingEvent[] eventTypes = TrackingEvent.values();
        int eventTypeCount = eventTypes.length;

        // Every event type starts with an empty list, so the map lookups below and in createAd
        // never return null, even for types that no tracker names.
        for (int eventIndex = 0; eventIndex < eventTypeCount; ++eventIndex) {
            TrackingEvent eventType = eventTypes[eventIndex];
            collector.put(eventType, new ArrayList<String>());
        }

        int trackerCount = trackers.length;

        // Trackers with the same event type append to one list; two IMPRESSION entries with 2 and
        // 1 URLs give a single 3-URL list.
        for (int trackerIndex = 0; trackerIndex < trackerCount; ++trackerIndex) {
            ArgsHolder tracker = trackers[trackerIndex];
            (collector.get(tracker.descriptor)).addAll(Arrays.asList(tracker.names));
        }

        this.urlsByEventType = collector;
        this.clickUrl = clickUrl;
        this.bidPrice = bidPrice;
        this.loadTime = loadTime;
    }

    public static NativeAdTrackers parse(JSONObject obj, long loadTime) throws JSONException {
        Creative creative = CreativeParser.parse(obj.getJSONObject("creative"));
        JSONArray es = obj.getJSONArray("eventTrackers");
        int trackerCount = es.length();
        ArgsHolder[] trackers = new ArgsHolder[trackerCount];

        for (int i = 0; i < trackerCount; ++i) {
            JSONObject e = es.getJSONObject(i);
            String eventTypeStr = e.getString("eventType");
            // An event name that matches no constant is filed under OTHER.
            TrackingEvent eventType = TrackingEvent.OTHER;
            TrackingEvent[] allEvents = TrackingEvent.values();
            int eventCount = allEvents.length;

            for (int eventIndex = 0; eventIndex < eventCount; ++eventIndex) {
                TrackingEvent event = allEvents[eventIndex];
                // The comparison ignores case, and the first matching constant wins.
                if (event.eventName.equalsIgnoreCase(eventTypeStr)) {
                    eventType = event;
                    break;
                }
            }

            JSONArray us = e.getJSONArray("urls");
            int urlCount = us.length();
            String[] urls = new String[urlCount];

            for (int j = 0; j < urlCount; ++j) {
                urls[j] = us.getString(j);
            }

            trackers[i] = new ArgsHolder(eventType, urls);
        }

        // clickUrl is required; if it is missing, getString throws a JSONException and the whole
        // parse fails.
        String clickUrl = obj.getString("clickUrl");
        // The bid price is optional and stays null when the key is absent.
        Double bidPrice = null;
        if (obj.has("")) {
            bidPrice = obj.getDouble("");
        }

        return new NativeAdTrackers(creative, trackers, clickUrl, bidPrice, loadTime);
    }

    @Override
    public AdData createAd(CachedRequest createdFrom, String requestFrom, int seq) {
        // An ad can't be built from an invalid creative, so the caller gets an
        // UnsupportedOperationException.
        if (!this.creative.isValid()) {
            throw new UnsupportedOperationException();
        } else {
            MarkupBuilder markup = this.creative.getMarkup();
            // The id has the form "<hash>,<seq>". The hash mixes the creative's hash with the
            // request's, so ads from the same creative and request differ only by seq.
            String id = Arrays.hashCode(new Object[]{this.creative.hashCode(), createdFrom.hashCode()}) + "," + seq;
            AdPayload policy = createdFrom.policy;
            // Only a PricedPayload is replaced: the new one is built from this bid price and the
            // old payload's amount. Any other payload, or a missing bid price, keeps the request's
            // policy.
            if (policy instanceof PricedPayload && this.bidPrice != null) {
                policy = new PricedPayload(this.bidPrice, ((PricedPayload) policy).amount);
            }

            // Only the IMPRESSION and CLICK lists reach the ad.
            return new NativeAd(markup, this.urlsByEventType.get(TrackingEvent.IMPRESSION), this.urlsByEventType.get(TrackingEvent.CLICK), createdFrom, requestFrom, this.clickUrl, id, this.loadTime, policy);
        }
    }
}
