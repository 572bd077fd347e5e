/*
 * Records ad impression and click events and reports each to a tracking server, with one
 * persistent queue per event type and ad provider. logEvent and logEventWithRevenue build a
 * TrackingEntry and enqueue it, and the queue sends it at once and stores its entries as
 * newline-separated text in shared preferences. Each result either drops the entry or resends it,
 * and a minute after an entry finishes the next head entry is sent. getTracker creates, caches and
 * loads queues, and getTrackingPreferences runs a one-time key migration first.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdDotTracker {
    public static final PrefCategory category = PrefCategory.ADS_DOT;
    public static final String clickUrl;
    /**
     * Set before the migration runs, so it is attempted at most once per process, even when it
     * returns early.
     */
    public static boolean migrationDone = false;
    public final CookieManager cookieManager;
    /**
     * Queues keyed by preference key plus event URL; only getTracker adds to it.
     */
    public final Map<String, TrackerQueue> trackers = new HashMap<>();
    public static final String baseUrl;
    public static final String impressionUrl;
    /**
     * System property naming the ad tracking server, e.g. "http://127.0.0.1:8080"; runs and tests
     * point it at a server on this machine. Read once, when the class is first used.
     */
    public static final String SERVER_SETTING = "ads.tracking.server";

    static {
        AdRequestManager.identity("https://tracking.example");
        baseUrl = System.getProperty(SERVER_SETTING, "https://tracking.example");
        // Both endpoints are fixed at class initialization; EventType reads them for its
        // constants, so touching EventType runs this block first.
        impressionUrl = BuilderUtil.appendStrStr(new StringBuilder(), baseUrl, "/impression");
        clickUrl = BuilderUtil.appendStrStr(new StringBuilder(), baseUrl, "/click");
    }

    public static class PendingResult extends GenericPair<TrackingEntry, Boolean> {
        public PendingResult(TrackingEntry trackingEntry, Boolean success) {
            super(trackingEntry, success);
        }
    }

    /**
     * One tracked event. impressions counts send attempts rather than ad views, and it is the only
     * field left out of equality.
     */
    public static class TrackingEntry {
        public final String accessId;
        public final String actionUnit;
        public int impressions;
        public final String originalPid;
        public final String pid;
        public final String spaceName;
        public final String deliveryId;
        public final double ecpmModifierInUsd;
        public final double ecpmInUsd;

        /**
         * Without revenue data: the empty spaceName later keeps sendRequest from adding the
         * revenue parameters.
         */
        public TrackingEntry(String originalPid, String accessId, String actionUnit, String deliveryId, String pid, int impressions) {
            this(originalPid, accessId, actionUnit, deliveryId, pid, "", 0.0d, 0.0d, impressions);
        }

        public TrackingEntry(String originalPid, String accessId, String actionUnit, String deliveryId, String pid, String spaceName, double ecpmInUsd, double ecpmModifierInUsd, int impressions) {
            this.originalPid = originalPid;
            this.accessId = accessId;
            this.actionUnit = actionUnit;
            this.deliveryId = deliveryId;
            this.pid = pid;
            this.spaceName = spaceName;
            this.ecpmInUsd = ecpmInUsd;
            this.ecpmModifierInUsd = ecpmModifierInUsd;
            this.impressions = impressions;
        }

        /**
         * Version 2 record in toString's field order. Too few fields throws
         * IndexOutOfBoundsException and a bad number throws NumberFormatException; the
         * TrackerQueue constructor catches both and drops the line.
         */
        public static TrackingEntry parseFullEntry(String[] fields) {
            return new TrackingEntry(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], Double.parseDouble(fields[6]), Double.parseDouble(fields[7]), Integer.parseInt(fields[8]));
        }

        /**
         * Version 0 record: five fields with impressions fifth, and pid filled as Unknown.
         */
        public static TrackingEntry parseLegacyEntry(String[] fields) {
            return new TrackingEntry(fields[0], fields[1], fields[2], fields[3], "Unknown", Integer.parseInt(fields[4]));
        }

        public static TrackingEntry parseShortEntry(String[] fields) {
            return new TrackingEntry(fields[0], fields[1], fields[2], fields[3], fields[4], Integer.parseInt(fields[5]));
        }

        /**
         * Ignores impressions, so an entry still equals itself after send increments the counter,
         * and the queue can remove it by value. With duplicates, List.remove drops the first equal
         * entry, which may be another instance.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && TrackingEntry.class == obj.getClass()) {
                TrackingEntry trackingEntry = (TrackingEntry) obj;
                if (!this.originalPid.equals(trackingEntry.originalPid)) {
                    return false;
                }
                if (!this.accessId.equals(trackingEntry.accessId)) {
                    return false;
                }
                if (!this.actionUnit.equals(trackingEntry.actionUnit)) {
                    return false;
                }
                if (!this.pid.equals(trackingEntry.pid)) {
                    return false;
                }
                if (!this.spaceName.equals(trackingEntry.spaceName)) {
                    return false;
                }
                if (Double.compare(this.ecpmInUsd, trackingEntry.ecpmInUsd) != 0) {
                    return false;
                }
                if (Double.compare(this.ecpmModifierInUsd, trackingEntry.ecpmModifierInUsd) != 0) {
                    return false;
                }
                return this.deliveryId.equals(trackingEntry.deliveryId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{this.originalPid, this.accessId, this.actionUnit, this.deliveryId, this.pid, this.spaceName, Double.valueOf(this.ecpmInUsd), Double.valueOf(this.ecpmModifierInUsd)});
        }

        public void send(CookieManager cookieManager, String url, String opid, OnResultCallback<PendingResult> callback, String country, String language, String product) {
            // Counted before the request, so the result handler sees this attempt; enqueue and the
            // failure path persist right after, saving the new count.
            this.impressions++;
            sendRequest(cookieManager, url, this.originalPid, this.pid, this.accessId, this.actionUnit, this.deliveryId, this.spaceName, this.ecpmInUsd, this.ecpmModifierInUsd, opid, country, language, product, result -> callback.onResult(new PendingResult(this, result)));
        }

        @Override
        public String toString() {
            // The format read back by parseFullEntry: prefix 2: and nine tab-separated fields;
            // doubles round-trip through Double.toString and parseDouble.
            return "2:" + TextUtils.join("\t", new Object[]{this.originalPid, this.accessId, this.actionUnit, this.deliveryId, this.pid, this.spaceName, Double.valueOf(this.ecpmInUsd), Double.valueOf(this.ecpmModifierInUsd), Integer.valueOf(this.impressions)});
        }
    }

    /**
     * Pending entries for one event type and provider, oldest first, mirrored to one preference
     * key. The pid, accessId, actionUnit and deliveryId fields hold the opid, country, language
     * and product from getTracker and go back to send in those positions, so they are request
     * context, not entry data.
     */
    public static class TrackerQueue {
        public static final long RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(1);
        public final String accessId;
        public final String actionUnit;
        public final String baseUrl;
        public final OnResultCallback<PendingResult> callback = new OnResultCallback<PendingResult>() {
            @Override
            public void onResult(PendingResult result) {
                // A null result is ignored: there is no resend and no retry is scheduled.
                if (result != null) {
                    // Finished when the request succeeded or three attempts have been made.
                    // Example: enqueue sends with impressions 1, two failures resend with 2 and 3,
                    // and a third failure sees 3 and drops the entry, so at most three requests go
                    // out per entry.
                    if (result.second || result.first.impressions >= 3) {
                        // Writes only if something was removed; a repeated result for an entry
                        // already gone skips the write.
                        if (TrackerQueue.this.entries.remove(result.first)) {
                            TrackerQueue.this.persist();
                        }
                        // Removes retryTask from the main handler before posting it again after
                        // RETRY_DELAY_MILLIS, so the next head entry goes out one minute after the
                        // latest finish.
                        MainThreadUtils.mainHandler.removeCallbacks(TrackerQueue.this.retryTask);
                        MainThreadUtils.postDelayed(TrackerQueue.this.retryTask, RETRY_DELAY_MILLIS);
                        return;
                    }
                    // Failed with attempts left: resend at once, then persist so the new count
                    // survives a restart.
                    result.first.send(TrackerQueue.this.cookieManager, TrackerQueue.this.baseUrl, TrackerQueue.this.pid, this, TrackerQueue.this.accessId, TrackerQueue.this.actionUnit, TrackerQueue.this.deliveryId);
                    TrackerQueue.this.persist();
                }
            }
        };
        public final CookieManager cookieManager;
        public final String deliveryId;
        public final List<TrackingEntry> entries = new ArrayList<>(100);
        public final String pid;
        public final String prefsKey;
        /**
         * Sends only the head entry. It is posted only from the callback, so restored entries wait
         * until some entry of this queue finishes in this process.
         */
        public final Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                if (!TrackerQueue.this.entries.isEmpty()) {
                    TrackingEntry trackingEntry = TrackerQueue.this.entries.get(0);
                    trackingEntry.send(TrackerQueue.this.cookieManager, TrackerQueue.this.baseUrl, TrackerQueue.this.pid, TrackerQueue.this.callback, TrackerQueue.this.accessId, TrackerQueue.this.actionUnit, TrackerQueue.this.deliveryId);
                }
            }
        };

        public TrackerQueue(CookieManager cookieManager, String prefsKey, String baseUrl, String pid, String accessId, String actionUnit, String deliveryId) {
            this.cookieManager = cookieManager;
            this.prefsKey = prefsKey;
            this.baseUrl = baseUrl;
            this.pid = pid;
            this.accessId = accessId;
            this.actionUnit = actionUnit;
            this.deliveryId = deliveryId;
            String stored = getTrackingPreferences().getString(prefsKey, null);
            if (stored != null) {
                List<String> lines = Arrays.asList(TextUtils.split(stored, "\n"));
                // Only the last 100 stored lines are parsed; 120 lines give subList(20, 120).
                List<String> recentLines = lines.subList(Math.max(0, lines.size() - 100), lines.size());
                List<TrackingEntry> parsed = new ArrayList<>(recentLines.size());
                for (String line : recentLines) {
                    int separator = line.indexOf(":");
                    // A line needs a non-empty prefix before its first colon, otherwise it is
                    // dropped.
                    String version = separator > 0 ? line.substring(0, separator) : null;
                    TrackingEntry trackingEntry = null;
                    if (version != null) {
                        String[] fields = TextUtils.split(line.substring(version.length() + 1), "\t");
                        try {
                            // The prefix before ':' is the format version of the stored entry.
                            switch (version) {
                                case "0":
                                    trackingEntry = TrackingEntry.parseLegacyEntry(fields);
                                    break;
                                case "1":
                                    trackingEntry = TrackingEntry.parseShortEntry(fields);
                                    break;
                                case "2":
                                    trackingEntry = TrackingEntry.parseFullEntry(fields);
                                    break;
                                default:
                                    trackingEntry = null;
                                    break;
                            }
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            trackingEntry = null;
                        }
                    }
                    if (trackingEntry == null) {
                        continue;
                    } else {
                        parsed.add(trackingEntry);
                    }
                }
                entries.addAll(parsed);
                // Rewrites storage when any line was dropped or cut, storing the survivors in
                // version 2 format. Example: 120 valid lines give 100 entries, and 100 != 120, so
                // persist runs.
                if (parsed.size() != lines.size()) {
                    persist();
                }
            }
        }

        /**
         * Keeps the newest 100 entries and stores their toString forms joined by newlines; 103
         * entries clear subList(0, 3). An empty queue stores null, which SharedPreferences treats
         * as removing the key, and apply writes asynchronously.
         */
        public final void persist() {
            if (this.entries.size() > 100) {
                this.entries.subList(0, this.entries.size() - 100).clear();
            }
            getTrackingPreferences().edit().putString(this.prefsKey, this.entries.isEmpty() ? null : TextUtils.join("\n", this.entries)).apply();
        }

        /**
         * Persists after send so the stored record already counts the first attempt.
         */
        public void enqueue(TrackingEntry trackingEntry) {
            this.entries.add(trackingEntry);
            trackingEntry.send(this.cookieManager, this.baseUrl, this.pid, this.callback, this.accessId, this.actionUnit, this.deliveryId);
            persist();
        }
    }

    public AdDotTracker(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * Returns the ADS_DOT preferences after the one-time migration: if the settings version is
     * below 33 and ad_dot_migrated is absent, it sets that flag, then copies every ADS key
     * starting with ad_dot_ into this category. The flag is written first, so no later call copies
     * again.
     */
    public static SharedPreferences getTrackingPreferences() {
        if (!migrationDone) {
            migrationDone = true;
            if (LeanplumManager.getSettingsManager().getVersion() < 33) {
                SharedPreferences preferences = AppServices.getPreferences(category);
                if (!preferences.contains("ad_dot_migrated")) {
                    BuilderUtil.putBoolPref(preferences, "ad_dot_migrated", true);
                    SharedPreferences adsPreferences = AppServices.getPreferences(PrefCategory.ADS);
                    List<String> keys = new ArrayList<>();
                    try {
                        for (String key : adsPreferences.getAll().keySet()) {
                            if (key.startsWith("ad_dot_")) {
                                keys.add(key);
                            }
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException while listing the ADS keys abandons the copy,
                        // with the flag already set.
                        return AppServices.getPreferences(category);
                    }
                    if (!keys.isEmpty()) {
                        CoroutineUtils.migrate(adsPreferences, preferences, Collections.singletonList(StringPrefsCopier.forStringKeys(keys.toArray(new String[keys.size()]))));
                    }
                }
            }
        }
        return AppServices.getPreferences(category);
    }

    /**
     * Adds the fields as query parameters to url and submits a SendRequestTask to the shared HTTP
     * client, which must be a Dispatcher; callback receives the Boolean outcome.
     */
    public static void sendRequest(CookieManager cookieManager, String url, String originalPid, String pid, String accessId, String actionUnit, String deliveryId, String spaceName, double ecpmInUsd, double ecpmModifierInUsd, String opid, String country, String language, String product, OnResultCallback<Boolean> callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("originalPid", originalPid);
        builder.appendQueryParameter("pid", pid);
        builder.appendQueryParameter("accessID", accessId);
        builder.appendQueryParameter("actionUnit", actionUnit);
        builder.appendQueryParameter("deliveryID", deliveryId);
        builder.appendQueryParameter("opid", opid);
        builder.appendQueryParameter("country", country);
        builder.appendQueryParameter("language", language);
        builder.appendQueryParameter("product", product);
        // Revenue parameters are sent only with a spaceName, which logEventWithRevenue sets from
        // the placement key and logEvent leaves empty.
        if (!spaceName.isEmpty()) {
            builder.appendQueryParameter("spaceName", spaceName);
            builder.appendQueryParameter("ecpmInUsd", Double.toString(ecpmInUsd));
            builder.appendQueryParameter("ecpmModifierInUsd", Double.toString(ecpmModifierInUsd));
        }
        ((Dispatcher) AppServices.getHttpClient()).submit(new SendRequestTask(cookieManager, builder.build().toString(), callback));
    }

    /**
     * Delivery IDs of the newest count entries, oldest first; a count of zero or less gives an
     * empty list. Example: five entries and count 2 give the entries at indices 3 and 4. This may
     * create and load the queue.
     */
    public List<String> getRecentDeliveryIds(EventType eventType, AdProvider adProvider, int count, String opid, String country, String language, String product) {
        if (count <= 0) {
            return Collections.emptyList();
        }
        List<TrackingEntry> list = Collections.unmodifiableList(getTracker(eventType, adProvider, opid, country, language, product).entries);
        List<TrackingEntry> recent = list.subList(Math.max(0, list.size() - count), list.size());
        List<String> deliveryIds = new ArrayList<>(recent.size());
        for (TrackingEntry trackingEntry : recent) {
            deliveryIds.add(trackingEntry.deliveryId);
        }
        return deliveryIds;
    }

    /**
     * Returns the cached queue for this event type and provider, creating and loading it on first
     * use. opid, country, language and product matter only at creation; later calls with other
     * values get the first queue.
     */
    public final TrackerQueue getTracker(EventType eventType, AdProvider adProvider, String opid, String country, String language, String product) {
        String prefsKey = "ad_dot_" + eventType.name() + "_" + adProvider.name();
        String trackerKey = prefsKey + eventType.url;
        TrackerQueue trackerQueue = this.trackers.get(trackerKey);
        if (trackerQueue != null) {
            return trackerQueue;
        }
        TrackerQueue newQueue = new TrackerQueue(this.cookieManager, prefsKey, eventType.url, opid, country, language, product);
        this.trackers.put(trackerKey, newQueue);
        return newQueue;
    }

    public void logEvent(EventType eventType, String actionUnit, CachedRequest cachedRequest, String deliveryId, String originalPid, String pid, String opid, String country, String language, String product) {
        TrackingEntry trackingEntry = new TrackingEntry(originalPid, cachedRequest.key, actionUnit, deliveryId, pid, 0);
        getTracker(eventType, cachedRequest.provider, opid, country, language, product).enqueue(trackingEntry);
    }

    public void logEventWithRevenue(EventType eventType, String actionUnit, CachedRequest cachedRequest, long deliveryId, AdPlacement source, RevenueInfo revenueInfo, String opid, String country, String language, String product) {
        // originalPid and pid are empty, the numeric deliveryId becomes text, and the placement
        // key becomes spaceName, which turns on the revenue parameters.
        TrackingEntry trackingEntry = new TrackingEntry("", cachedRequest.key, actionUnit, Long.toString(deliveryId), "", source.key, revenueInfo.ecpm, revenueInfo.modifier, 0);
        getTracker(eventType, cachedRequest.provider, opid, country, language, product).enqueue(trackingEntry);
    }

    public enum EventType {
        IMPRESSION(AdDotTracker.impressionUrl),
        CLICK(AdDotTracker.clickUrl);

        public final String url;

        private EventType(String url) {
            this.url = url;
        }
    }
}
