/*
 * Keeps FCM token registrations and push-notification tracking events in SharedPreferences so they
 * survive restarts, and schedules NewsPushUploadWorker to upload them. init registers a
 * PushEventReceiver, retries any stored unsent token and schedules an upload when either stored
 * queue is non-empty. Each push event reaches onPushEvent, which appends it to a per-device
 * PushEntry, saves, and also sends a one-event copy upstream. addTokenEvent and addPushEvent drop
 * acknowledged entries through expireEvents. Token registration waits, via TokenRetryTask and
 * TokenWaitCallback, until the news feed is the active source and its subscriptions are loaded
 * before moving the token into the queue.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.news.newsfeed.internal.NewsPushUploadWorker;
import com.opera.android.notifications.PushNotificationEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenTracker {
    /**
     * Capacity 1: adding a token entry trims from the front, so only the newest unsent token entry
     * is kept.
     */
    public final PersistentQueue<TokenEntry> tokenTrackEvents = new PersistentQueue<>(
            getPrefs(), "npt_unsent_token_track_events", 1,
            TokenEntry.TOKEN_ADAPTER);
    /**
     * Holds at most 10 device entries, each with up to 500 events. removeItems is overridden
     * because PushEntry defines no equals, so the inherited removeAll would compare identity and
     * never match entries parsed from JSON.
     */
    public final PersistentQueue<PushEntry> pushTrackEvents = new PersistentQueue<PushEntry>(
            getPrefs(), "npt_unsent_push_track_events", 10,
            PushEntry.PUSH_ADAPTER) {
        @Override
        public boolean removeItems(List<PushEntry> items) {
            // True when any entry lost events or was dropped.
            boolean removed = false;
            for (PushEntry item : items) {
                if (removeEntry(item)) {
                    removed = true;
                }
            }
            return removed;
        }

        // Matches by deviceId, removes the listed events (PushEvent equality covers every field,
        // timestamp included), and drops the entry once it has none left. Example: stored entry
        // "d1" holds A and B; removing A leaves B and returns true, and a later removal of B
        // removes the whole entry.
        public boolean removeEntry(PushEntry removeEntry) {
            boolean removed = false;
            var pushEntry = findEntry(this, removeEntry.deviceId);
            if (pushEntry != null) {
                boolean eventsRemoved = pushEntry.events
                        .removeItems(Collections.unmodifiableList(removeEntry.events.items));
                if (eventsRemoved) {
                    removed = true;
                }
                if (pushEntry.events.isEmpty()) {
                    if (items.remove(pushEntry)) {
                        removed = true;
                    }
                }
            }
            return removed;
        }
    };

    /**
     * Process-wide state with no locking; each static entry point calls
     * MainThreadUtils.initialize() before touching it.
     */
    public static PushTokenTracker instance;
    public static boolean initialized;

    /**
     * True from the start of a registration until the callback sees non-null subscriptions; while
     * set, registerFcmToken returns early. The callback rereads the stored token, so a token saved
     * meanwhile is still the one queued.
     */
    public boolean refreshing;

    public PushTokenTracker() {
        // Does nothing unless an unsent token is already stored.
        registerFcmToken();
    }

    public static void init() {
        MainThreadUtils.initialize();
        // Makes init idempotent; receiver registration and the upload check run once.
        if (initialized) {
            return;
        }
        initialized = true;

        EventBus.register(new PushEventReceiver());

        var prefs = getPrefs();
        var token = prefs.getString("npt_unsent_fcm_token", null);
        if (!TextUtils.isEmpty(token)) {
            // getInstance may already have started registration in the constructor; this second
            // call then returns early because refreshing is set, or because a synchronous
            // completion already removed the token.
            getInstance().registerFcmToken();
        }

        MainThreadUtils.initialize();
        // Checks the stored JSON strings, not in-memory queues; save() writes null for an empty
        // queue, which removes the key, so any value means unsent data.
        var hasUnsentEvent = !TextUtils.isEmpty(getUnsentTokenEvents()) ||
                !TextUtils.isEmpty(getUnsentPushEvents());
        if (hasUnsentEvent) {
            NewsPushUploadWorker.schedule();
        }
    }

    /**
     * The string is handed to expireEvents, which parses it as a JSON array of entries to drop;
     * eventTime is compared with SystemClock.elapsedRealtime() stamps. With no instance there is
     * no in-memory queue to reconcile, so the stored queue is wiped.
     */
    public static void addTokenEvent(String deviceId,
                                     long eventTime) {
        MainThreadUtils.initialize();
        if (instance != null) {
            instance.tokenTrackEvents.expireEvents(deviceId, eventTime);
        } else {
            getPrefs().edit().remove("npt_unsent_token_track_events").apply();
        }
    }

    /**
     * Same handling as addTokenEvent, applied to the push queue.
     */
    public static void addPushEvent(String deviceId,
                                    long eventTime) {
        MainThreadUtils.initialize();
        if (instance != null) {
            instance.pushTrackEvents.expireEvents(deviceId, eventTime);
        } else {
            getPrefs().edit().remove("npt_unsent_push_track_events").apply();
        }
    }

    public static PushTokenTracker getInstance() {
        MainThreadUtils.initialize();
        if (instance == null) {
            instance = new PushTokenTracker();
        }
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return AppServices.getPreferences(PrefCategory.NEWSFEED);
    }

    public static String getUnsentPushEvents() {
        return getPrefs().getString("npt_unsent_push_track_events", null);
    }

    public static String getUnsentTokenEvents() {
        return getPrefs().getString("npt_unsent_token_track_events", null);
    }

    /**
     * True only for text that parses as a non-negative int: "42" gives true, while "-1", "abc",
     * null and values beyond int range give false.
     */
    public static boolean isNumeric(String value) {
        int number = -1;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return number >= 0;
    }

    /**
     * Non-numeric message ids are dropped silently. The recipient is the news-server topic with
     * the GCM upstream suffix, and the events text travels as the "events" data field.
     */
    public static void sendEventsToServer(String messageId, String events) {
        if (!isNumeric(messageId)) {
            return;
        }
        var to = AppServices.getFirebaseManager().getTopic(FirebaseManager.ServiceType.NEWS_SERVER) + "@gcm.googleapis.com";
        FirebaseMessaging loggingSender = FirebaseMessaging.getInstance();
        Bundle bundle = new Bundle();
        Map<String, String> stringData = new ArrayMap<>();
        if (TextUtils.isEmpty(to)) {
            throw new IllegalArgumentException("Invalid to: " + to);
        }
        bundle.putString("google.to", to);
        bundle.putString("google.message_id", messageId);
        stringData.put("events", events);
        Bundle messageBundle = new Bundle();
        for (Map.Entry<String, String> entry : stringData.entrySet()) {
            messageBundle.putString(entry.getKey(), entry.getValue());
        }
        // messageBundle ends up with the events field plus google.to and google.message_id.
        messageBundle.putAll(bundle);
        bundle.remove("from");

        loggingSender.send(new RemoteMessage(messageBundle));
    }

    /**
     * The token moves to the queue only after the news feed is the active source and its
     * subscriptions have loaded; until then it stays under npt_unsent_fcm_token.
     */
    public final void registerFcmToken() {
        if (refreshing) {
            return;
        }

        var prefs = getPrefs();
        var token = prefs.getString("npt_unsent_fcm_token", null);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Set before any dispatch so reentrant calls, such as from saveFcmToken, return early.
        refreshing = true;
        OnResultCallback callback = new OnResultCallback() {
            @Override
            public void onResult(Object result) {
                var subscriptions = (CitySubscriptions) result;
                if (subscriptions != null) {
                    var unsentToken = getNewsPrefs().getString("npt_unsent_fcm_token", null);
                    if (!TextUtils.isEmpty(unsentToken)) {
                        // The token is removed from prefs before queuing; the size-1 queue then
                        // replaces any older unsent token entry.
                        getNewsPrefs().edit().remove("npt_unsent_fcm_token").apply();
                        var entry = new TokenEntry(subscriptions.deviceId, subscriptions.host.toString(),
                                unsentToken);
                        tokenTrackEvents.addItem(entry);
                        tokenTrackEvents.save();
                        NewsPushUploadWorker.schedule();
                    }
                    // Cleared only on non-null subscriptions; otherwise refreshing stays true and
                    // later calls return early.
                    refreshing = false;
                }
            }
        };
        Runnable retryTask = new TokenRetryTask(this, callback);
        var sourceTracker = LeanplumManager.getNewsSourceTracker();
        sourceTracker.updateSource();
        // updateSource() runs first so activeSource reflects the current mode.
        if (sourceTracker.activeSource == FeedMode.NewsFeed) {
            retryTask.run();
        } else {
            // Wait until the news feed becomes the active source
            ModeStore.ModeChangeListener listener = new ModeStore.ModeChangeListener() {
                @Override
                public void onChanged(FeedMode source) {
                    if (source == FeedMode.NewsFeed) {
                        // Removes itself before running so the retry fires once even if the mode
                        // switches back and forth.
                        sourceTracker.observers.remove(this);
                        retryTask.run();
                    }
                }
            };
            sourceTracker.observers.add(listener);
        }
    }

    /**
     * Empty tokens are ignored and any stored token stays. Otherwise the token is persisted first
     * so registerFcmToken, or an in-flight callback, can read it.
     */
    public final void saveFcmToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        var prefs = getPrefs();
        prefs.edit().putString("npt_unsent_fcm_token", token).apply();
        registerFcmToken();
    }

    public final void onPushEvent(PushNotificationEvent event) {
        var pushEvent = PushEvent.fromPushEvent(event);
        // Events from an unknown channel or category convert to null and are not tracked.
        if (pushEvent == null) {
            return;
        }

        var newsFeedStore = new NewsFeedStore(AppServices.appContext);
        var deviceId = newsFeedStore.getUserId();
        if (deviceId == null) {
            // Mapped to "" to match PushEntry, which stores a null device id as "", so findEntry
            // can locate it again.
            deviceId = "";
        }
        var hosts = newsFeedStore.getHosts();
        var pushEntry = findEntry(pushTrackEvents, deviceId);
        if (pushEntry == null) {
            pushEntry = new PushEntry(deviceId, hosts != null ? hosts.primaryUrl.toString() : null);
            // One entry per device id; after 10 distinct devices the oldest entry is trimmed.
            pushTrackEvents.addItem(pushEntry);
        }
        pushEntry.events.addItem(pushEvent);
        // Saved on every event so nothing is lost if the process dies before the worker runs.
        pushTrackEvents.save();

        NewsPushUploadWorker.schedule();

        // A separate entry holding only this event is sent now; the stored entry keeps it until
        // addPushEvent acknowledges it.
        var pushEntryCopy = new PushEntry(deviceId, hosts != null ? hosts.primaryUrl.toString() : null);
        pushEntryCopy.events.addItem(pushEvent);
        try {
            var message = PushEntry.PUSH_ADAPTER.toJson(pushEntryCopy).toString();
            if (message != null) {
                var prefs = AppUtils.getFirebasePrefs();
                // Defaults to "0". sendEventsToServer drops non-numeric ids, yet
                // storeAndResetRetry is called with the same index and message either way.
                var index = prefs.getString("index", "0");
                sendEventsToServer(index, message);
                AppUtils.storeAndResetRetry(index, message);

            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * Linear scan returning the first entry whose device id matches; TextUtils.equals treats two
     * nulls as equal.
     */
    public static PushEntry findEntry(PersistentQueue<PushEntry> queue, String deviceId) {
        for (PushEntry item : queue.items) {
            if (TextUtils.equals(item.deviceId, deviceId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * EventList mirrored to one SharedPreferences key. lastUpdate and lastSave are elapsedRealtime
     * stamps that expireEvents compares.
     */
    public static class PersistentQueue<T> extends EventList<T> {
        public final SharedPreferences prefs;
        public final String prefsKey;
        public long lastUpdate;
        public long lastSave;

        public PersistentQueue(SharedPreferences prefs, String prefsKey,
                               int maxSize, JsonSerializer<T> serializer) {
            super(maxSize, serializer);

            this.prefs = prefs;
            this.prefsKey = prefsKey;

            var json = prefs.getString(prefsKey, null);
            // On a missing or unparsable stored value the queue starts empty with both stamps at
            // 0.
            if (!TextUtils.isEmpty(json)) {
                try {
                    var items = parseItems(json);
                    this.items.addAll(items);
                    // Stored data larger than the current cap is cut to the newest maxSize items.
                    trimToMax();
                    // Equal stamps satisfy lastSave >= lastUpdate, so loaded items count as
                    // already saved.
                    lastUpdate = lastSave = SystemClock.elapsedRealtime();
                } catch (JSONException e) {

                }
            }
        }

        @Override
        public void addItem(T item) {
            super.addItem(item);
            lastUpdate = SystemClock.elapsedRealtime();
        }

        /**
         * Fast path: time after both stamps with no add since the last save clears everything,
         * e.g. lastUpdate=1000, lastSave=1200, time=1500. With lastUpdate=1300 instead, only items
         * parsed from json are removed; bad JSON changes nothing.
         */
        public void expireEvents(String json, long time) {
            boolean isChanged;
            if (!isEmpty()) {
                // Nothing was added since the last save, so everything stored is covered
                if (time > lastUpdate && time > lastSave &&
                        lastSave >= lastUpdate) {
                    items.clear();
                    isChanged = true;
                } else {
                    try {
                        var events = parseItems(json);
                        isChanged = removeItems(events);
                    } catch (JSONException e) {
                        isChanged = false;
                    }
                }
            } else {
                isChanged = false;
            }

            if (isEmpty()) {
                // Resetting lastUpdate lets the next expiry with any positive time take the fast
                // path once a save has happened.
                lastUpdate = 0;
            }

            if (isChanged) {
                save();
            }
        }

        /**
         * An empty queue or a serialization failure writes null, which deletes the key; lastSave
         * is stamped either way.
         */
        public void save() {
            String json;
            if (!isEmpty()) {
                try {
                    json = this.toJson().toString();
                } catch (JSONException e) {
                    json = null;
                }
            } else {
                json = null;
            }
            prefs.edit().putString(prefsKey, json).apply();
            lastSave = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Bounded list that drops its oldest items first; serializer converts each item to and from
     * JSON.
     */
    public static class EventList<T> {
        public final List<T> items;
        public final int maxSize;
        public final JsonSerializer<T> serializer;

        public EventList(int maxSize, JsonSerializer<T> serializer) {
            items= new ArrayList<>();
            this.maxSize = maxSize;
            this.serializer = serializer;
        }

        public void addItem(T item) {
            items.add(item);
            trimToMax();
        }

        /**
         * Relies on T's equals, so removal works for value-equal items only where T overrides it.
         */
        public boolean removeItems(List<T> removeItems) {
            return items.removeAll(removeItems);
        }

        /**
         * One malformed element fails the whole parse, and callers then keep their current items.
         */
        public List<T> parseItems(String json) throws JSONException {
            List<T> items = new ArrayList<>();
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                items.add(serializer.fromJson(arr.getJSONObject(i)));
            }
            return items;
        }

        /**
         * Example: maxSize 10 and 13 items removes indices 0–2, keeping the 10 newest.
         */
        public final void trimToMax() {
            if (items.size() > maxSize) {
                items.subList(0, items.size() - maxSize).clear();
            }
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public JSONArray toJson() throws JSONException {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < items.size(); i++) {

                arr.put(i, serializer.toJson(items.get(i)));
            }
            return arr;
        }
    }

    public interface JsonSerializer<T> {
        T fromJson(JSONObject json) throws JSONException;

        JSONObject toJson(T item) throws JSONException;
    }

    public static class TokenEntry {

        public final String deviceId;
        public final String feedHost;
        public final String fcmToken;
        /**
         * getString throws JSONException if any of the three keys is missing, which aborts
         * parseItems.
         */
        public static final JsonSerializer<TokenEntry> TOKEN_ADAPTER = new JsonSerializer<TokenEntry>() {
            @Override
            public TokenEntry fromJson(JSONObject json) throws JSONException {
                return new TokenEntry(json.getString("news_device_id"),
                        json.getString("news_feed_host"),
                        json.getString("fcm_token"));
            }

            @Override
            public JSONObject toJson(TokenEntry entry) throws JSONException {
                JSONObject json = new JSONObject();
                json.put("news_device_id", entry.deviceId);
                json.put("news_feed_host", entry.feedHost);
                json.put("fcm_token", entry.fcmToken);
                return json;
            }
        };

        /**
         * Null device id and host become "" so equality and JSON stay consistent; the token is
         * kept as given.
         */
        public TokenEntry(String deviceId, String feedHost, String fcmToken) {
            this.deviceId = deviceId != null ? deviceId : "";
            this.feedHost = feedHost != null ? feedHost : "";
            this.fcmToken = fcmToken;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TokenEntry)) {
                return false;
            }
            TokenEntry that = (TokenEntry) o;
            return !(!TextUtils.equals(deviceId, that.deviceId) || !TextUtils.equals(feedHost, that.feedHost) || !TextUtils.equals(fcmToken, that.fcmToken));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{deviceId, feedHost, fcmToken});
        }
    }

    public static class PushEvent {

        public final String origin;
        public final String entryId;
        public final String ruleId;
        public final String actionType;
        public final String cTag;
        public final long timestamp;
        /**
         * origin defaults to "firebase" when absent. A null rule_id or c_t is omitted by
         * JSONObject.put and read back as null through optString, so the value survives a round
         * trip.
         */
        public static final JsonSerializer<PushEvent> EVENT_ADAPTER = new JsonSerializer<PushEvent>() {
            @Override
            public PushEvent fromJson(JSONObject json) throws JSONException {
                return new PushEvent(json.optString("origin", "firebase"),
                        json.getString("news_entry_id"), json.optString("rule_id", null),
                        json.getString("action_type"), json.optString("c_t", null),
                        json.getLong("ts"));
            }

            public JSONObject toJson(PushEvent event) throws JSONException {
                JSONObject json = new JSONObject();
                json.put("origin", event.origin);
                json.put("news_entry_id", event.entryId);
                json.put("rule_id", event.ruleId);
                json.put("action_type", event.actionType);
                json.put("c_t", event.cTag);
                json.put("ts", event.timestamp);
                return json;
            }
        };

        public PushEvent(String origin, String entryId, String ruleId,
                         String actionType, String cTag, long timestamp) {
            this.origin = origin;
            this.entryId = entryId != null ? entryId : "";
            this.ruleId = ruleId;
            this.actionType = actionType;
            this.cTag = cTag;
            this.timestamp = timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PushEvent)) return false;
            PushEvent pushEvent = (PushEvent) o;
            // Timestamp is part of equality, so the same action logged twice counts as two events
            // and removal needs an exact match.
            return !(!TextUtils.equals(origin, pushEvent.origin) || !TextUtils.equals(entryId, pushEvent.entryId) || !TextUtils.equals(ruleId, pushEvent.ruleId) || !TextUtils.equals(actionType, pushEvent.actionType) || !TextUtils.equals(cTag, pushEvent.cTag) || timestamp != pushEvent.timestamp);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{origin, entryId, ruleId, actionType, cTag, timestamp});
        }

        /**
         * Channel picks the origin and category picks the action ("receive", "show", "click");
         * event.type becomes entryId and event.extras ruleId. Any other channel or category yields
         * null.
         */
        public static PushEvent fromPushEvent(PushNotificationEvent event) {
            String origin;
            if (ErrorCode.FIREBASE.equals(event.channel)) {
                origin = "firebase";
            } else if (ErrorCode.APPBOY.equals(event.channel)) {
                origin = "appboy";
            } else if (ErrorCode.NATIVE_PUSH.equals(event.channel)) {

                origin = "native_push";
            } else {
                return null;
            }

            // Wall-clock time of the conversion, not of the notification itself.
            var timestamp = System.currentTimeMillis();
            if (EventSource.RECEIVED.equals(event.category)) {
                return new PushEvent(origin, event.type, event.extras,
                        "receive", null, timestamp);
            } else if (EventSource.SHOWN.equals(event.category)) {
                return new PushEvent(origin, event.type, event.extras,
                        "show", null, timestamp);
            } else if (EventSource.CLICKED.equals(event.category)) {
                return new PushEvent(origin, event.type, event.extras,
                        "click", null, timestamp);
            }

            return null;
        }
    }

    public static class PushEventReceiver {

        /**
         * Event-bus entry point; getInstance creates the tracker if the first event comes before
         * any other use.
         */
        @Timed
        public void onPushNotificationEvent(PushNotificationEvent event) {
            getInstance().onPushEvent(event);
        }
    }

    public static class PushEntry {
        public final String deviceId;
        public final String feedHost;
        /**
         * Each device keeps its own list, with the oldest events trimmed past 500.
         */
        public final EventList<PushEvent> events = new EventList<>(500, PushEvent.EVENT_ADAPTER);

        public static final JsonSerializer<PushEntry> PUSH_ADAPTER = new JsonSerializer<PushEntry>() {
            @Override
            public PushEntry fromJson(JSONObject json) throws JSONException {
                var entry = new PushEntry(json.getString("news_device_id"), json.getString("news_feed_host"));
                var arr = json.getJSONArray("events");
                for (int i = 0; i < arr.length(); i++) {
                    // Goes through addItem, so stored JSON with more than 500 events keeps only
                    // the last 500.
                    entry.events.addItem(PushEvent.EVENT_ADAPTER.fromJson(arr.getJSONObject(i)));
                }
                return entry;
            }

            public JSONObject toJson(PushEntry entry) throws JSONException {
                JSONObject json = new JSONObject();
                json.put("news_device_id", entry.deviceId);
                json.put("news_feed_host", entry.feedHost);
                json.put("events", entry.events.toJson());
                return json;
            }
        };

        public PushEntry(String deviceId, String feedHost) {
            this.deviceId = deviceId != null ? deviceId : "";
            this.feedHost = feedHost != null ? feedHost : "";
        }
    }

    public static SharedPreferences getNewsPrefs() {
        return getPrefs();
    }
}
