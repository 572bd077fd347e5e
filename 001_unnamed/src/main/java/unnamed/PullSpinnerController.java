/*
 * Records the type, duration and status of news feed requests in a bounded queue, saves that queue
 * as JSON to a file and uploads batches through the request factory's analytics context. At
 * construction EventsLoader reads the saved file in the background and merges it into the queue.
 * Until it finishes, loaded is false, so no save or upload starts and the file is not overwritten
 * before it is read. After that each event schedules a delayed save through MSG_FLUSH and asks
 * FeedbackSendController for a send, which arrives as MSG_LOAD.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.opera.android.news.newsfeed.NewsFeedRequestEvent;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Collects news request statistics and sends them to the server. */
public class PullSpinnerController {
    /** Type of request event. */
    public enum EventType {
        LOAD_MORE("load_more"),
        REFRESH("refresh"),
        RELATED("related"),
        SESSION_INFO("session_info"),
        SESSION_EVENTS("session_event"),
        CATEGORIES("categories"),
        USER_ID("id");

        /**
         * Written as event_type in saved and uploaded JSON and matched exactly on reload, so
         * changing a value makes saved events of that type be skipped.
         */
        public final String wireName;

        EventType(String wireName) {
            this.wireName = wireName;
        }
    }

    private static final String FILE_NAME = "newsrequests";

    /**
     * Maximum size of the event queue; loading reserves no more capacity than this.
     */
    private static final int MAX_EVENT_COUNT = 1000;
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);
    public static final long THIRTY_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private static final int MSG_LOAD = 1;
    /**
     * MSG_LOAD is also given to the scheduler, so its timed sends reach handleMessage as MSG_LOAD.
     */
    private static final int MSG_FLUSH = 2;

    private static final int WRITE_VERSION = 1;
    private static final int READ_VERSION = 1;

    public final Handler handler;
    public final FeedbackSendController scheduler;
    /**
     * The news session's running time: paused and resumed with the feed, restarted on each
     * progress tick.
     */
    public final PausableTimer sessionTimer = new PausableTimer("session", null);

    /** Current user, or null if the user hasn't been loaded yet. */
    public UserInfo userInfo;

    public final AccountListener<UserInfo> userSubscriber;
    public final EvictingList<RequestEvent> eventQueue;
    public final ConfigSource<FeedSource> configHolder;

    /**
     * Snapshot of the queue taken when an upload starts; while it is non-null, MSG_LOAD starts no
     * other upload.
     */
    public List<RequestEvent> pendingEvents;
    public final NewsRequestFactory requestFactory;
    public boolean loaded;
    /**
     * Events counted since the last save was scheduled; zero means no MSG_FLUSH is waiting.
     */
    public int pendingCount;

    public PullSpinnerController(final UserInfoSource userSource, DeviceIdLoader deviceIdSource, NewsRequestFactory requestFactory) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FLUSH:
                        // A flush with no counted events does nothing; otherwise the whole current
                        // queue is written to the file.
                        if (pendingCount > 0) {
                            uploadEvents();
                        }
                        break;

                    case MSG_LOAD:
                        // An upload needs the saved events loaded, a known user and no upload
                        // already in flight.
                        if (loaded && userInfo != null && pendingEvents == null) {
                            // An empty queue is reported to the scheduler as a successful send,
                            // without any request.
                            if (eventQueue.items.isEmpty()) {
                                scheduler.onSendSucceeded();
                            } else {
                                pendingEvents = eventQueue.toArray();
                                RequestBundle request = PullSpinnerController.this.requestFactory.newArticleRequest(
                                        userInfo, configHolder.value != null ? configHolder.value.name : null, false, pendingEvents);
                                UploadCallback callback = new UploadCallback(PullSpinnerController.this);
                                URL baseUrl = request.pageSource.endpoint.primaryUrl;
                                Uri.Builder builder = new Uri.Builder();
                                // Builds the log URL from the endpoint's primary URL: a base path
                                // /api becomes /api/log_request_events with product=mini,
                                // features, realtime and rts, where rts is the current time in
                                // whole seconds, so 1700000000999 ms gives 1700000000.
                                builder.scheme(baseUrl.getProtocol()).encodedAuthority(baseUrl.getAuthority()).encodedPath(baseUrl.getPath())
                                        .appendEncodedPath("log_request_events").appendQueryParameter("product", "mini")
                                        .appendQueryParameter("features", String.valueOf(request.pageSource.type))
                                        .appendQueryParameter("realtime", String.valueOf(request.enabled))
                                        .appendQueryParameter("rts", String.valueOf(System.currentTimeMillis() / 1000L));
                                UploadRequest uploadRequest = new UploadRequest(builder.build().toString(), request.eventsJson);
                                request.analyticsContext.onItemAction(uploadRequest, callback);
                            }
                        }
                        break;
                }
            }
        };

        scheduler = new FeedbackSendController("REQUESTS_EVENTS", MSG_LOAD,
                ONE_MINUTE_MILLIS, FIVE_MINUTES_MILLIS, THIRTY_SECONDS_MILLIS, handler, false);

        userSubscriber = new AccountListener<UserInfo>() {
            @Override
            public void onValue(UserInfo info) {
                userInfo = info;
                if (loaded) {
                    // A user arriving before the saved events load starts no send; EventsLoader
                    // requests it instead when it finishes.
                    scheduler.scheduleSend(false);
                }
            }

            @Override
            public void onReset() {
                userSource.addListener(this);
            }
        };
        userSource.addListener(userSubscriber);

        configHolder = new ConfigSource<>(deviceIdSource, true);

        this.requestFactory = requestFactory;
        eventQueue = new EvictingList<>(MAX_EVENT_COUNT);

        // Reading starts as soon as the controller exists; events recorded meanwhile still enter
        // the queue.
        TaskRunner.execute(AppServices.getExecutor().executor, new EventsLoader(), new Void[0]);
    }

    /**
     * Writes the queue to the file in the background, passing the current pendingCount so the task
     * can tell whether more events arrived during the write.
     */
    public final void uploadEvents() {
        TaskRunner.execute(
                AppServices.getExecutor().executor, new EventsUploader(pendingCount), new Void[0]);
    }

    public void onRequestEvent(NewsFeedRequestEvent event) {
        long duration = event.duration;
        // Only SUCCESS counts as a successful result; the status's value string is kept as extra.
        boolean result = event.status.equals(NewsFeedRequestEvent.Status.SUCCESS);
        int statusCode = event.statusCode;
        String extra = event.status.value;

        // Maps the request type, by its position, to the logged event type.
        PullSpinnerController.EventType type;
        // Ordinal 3 and any ordinal above 7 have no mapping, so those requests are dropped;
        // reordering the request type enum changes the event type each request is logged as.
        switch (event.type.ordinal()) {
            case 0:
                type = PullSpinnerController.EventType.LOAD_MORE;
                break;

            case 1:
                type = PullSpinnerController.EventType.REFRESH;
                break;

            case 2:
                type = PullSpinnerController.EventType.RELATED;
                break;

            case 4:
                type = PullSpinnerController.EventType.USER_ID;
                break;

            case 5:
                type = PullSpinnerController.EventType.SESSION_INFO;
                break;

            case 6:
                type = PullSpinnerController.EventType.SESSION_EVENTS;
                break;

            case 7:
                type = PullSpinnerController.EventType.CATEGORIES;
                break;

            default:
                type = null;
        }

        if (type != null) {
            RequestEvent eventObj = new RequestEvent(type, duration, result, statusCode, extra);
            eventQueue.add(eventObj);

            // Before loading finishes this does nothing, so the event stays only in memory until a
            // later save writes the whole queue.
            scheduleFlush();

            if (eventQueue.size() >= 1 * 1) {
                scheduler.scheduleSend(true);
            }
        }
    }

    /**
     * The first event after a save posts MSG_FLUSH five seconds ahead and later events only raise
     * the count, so three events within those five seconds lead to one write.
     */
    public final void scheduleFlush() {
        if (!loaded) {
            return;
        }

        if (pendingCount == 0) {
            handler.sendEmptyMessageDelayed(MSG_FLUSH, TimeUnit.SECONDS.toMillis(5));
        }
        pendingCount++;
    }

    /**
     * One logged request; timestamp is the creation time in milliseconds, but JSON holds it in
     * whole seconds, so a reload turns 1234567 ms into 1234000 ms.
     */
    public static class RequestEvent {
        public final EventType type;
        public final long duration;
        public final boolean result;
        public final int statusCode;
        public final String extra;
        public final long timestamp;

        public RequestEvent(EventType type, long duration, boolean result, int statusCode, String extra) {
            this.type = type;
            this.duration = duration;
            this.result = result;
            this.statusCode = statusCode;
            this.extra = extra;
            this.timestamp = System.currentTimeMillis();
        }

        public RequestEvent(EventType type, JSONObject json) throws JSONException {
            this.type = type;
            // getLong, getBoolean and getInt throw if a field is missing or has the wrong type,
            // which stops parsing of the whole array at that event.
            duration = json.getLong("duration");
            result = json.getBoolean("result");
            statusCode = json.getInt("status_code");
            // A missing extra reads back as an empty string, not null, so it is later written out
            // as an empty extra.
            extra = json.optString("extra");
            timestamp = json.getLong("ts") * 1000;
        }

        public void toJson(JSONObject json) throws JSONException {
            json.put("event_type", type.wireName);
            json.put("duration", duration);
            json.put("result", result);
            json.put("status_code", statusCode);
            if (extra != null) {
                json.put("extra", extra);
            }
            json.put("ts", timestamp / 1000);
        }
    }

    public static int getPendingCount(PullSpinnerController controller) {
        return controller.pendingCount;
    }

    public class EventsLoader extends AsyncTask<Void, Void, JSONObject> {
        @Override
        public JSONObject doInBackground(Void... params) {
            return FileCopier.loadJsonFile(FILE_NAME);
        }

        @Override
        public void onPostExecute(JSONObject json) {
            // A missing file, a bad version field or a bad event leaves whatever was parsed so far
            // in the queue and still marks the controller loaded.
            if (json != null) {
                try {
                    int version = json.getInt("version");
                    if (version >= READ_VERSION) {
                        parseEvents(json.getJSONArray("events"), eventQueue);
                    }
                } catch (JSONException ignore) {
                }
            }

            // From here on events schedule saves and MSG_LOAD may upload; a send is requested now
            // only if the user is already known, and otherwise the user listener requests it.
            loaded = true;
            if (userInfo != null) {
                scheduler.scheduleSend(false);
            }
        }

        public final void parseEvents(JSONArray array, EvictingList<RequestEvent> items) throws JSONException {
            int fromCount = items.size();
            // Reserves room for the saved events after those already queued, capped at the queue's
            // maximum: 4 queued plus 2000 saved reserves 1000.
            int toCount = Math.min(fromCount + array.length(), items.maxSize);
            items.items.ensureCapacity(toCount);

            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String eventName = json.getString("event_type");
                EventType parsedEventName = null;
                // An unknown event_type finds no match, and the event is skipped rather than
                // failing the load.
                for (PullSpinnerController.EventType t : EventType.values()) {
                    if (t.wireName.equals(eventName)) {
                        parsedEventName = t;
                        break;
                    }
                }
                EventType eventType = parsedEventName;
                RequestEvent event = eventType != null ? new RequestEvent(eventType, json) : null;
                if (event != null) {
                    // Saved events are added after the events recorded since startup.
                    items.add(event);
                }
            }
        }
    }

    /**
     * The payload is built in the constructor on the calling thread, so it holds the queue as it
     * was when uploadEvents ran; doInBackground only writes it.
     */
    public class EventsUploader extends AsyncTask<Void, Void, Void> {
        public final int eventCount;
        public final JSONObject payload;

        public EventsUploader(int eventCount) {
            this.eventCount = eventCount;

            payload = new JSONObject();
            try {
                payload.put("version", WRITE_VERSION);

                JSONArray eventJsonList = new JSONArray();
                for (PullSpinnerController.RequestEvent event : eventQueue) {
                    JSONObject eventJson = new JSONObject();
                    event.toJson(eventJson);
                    eventJsonList.put(eventJson);
                }
                payload.put("events", eventJsonList);
            } catch (JSONException ignore) {
            }
        }

        @Override
        public Void doInBackground(Void... unused) {
            FileCopier.saveJsonFile(payload, FILE_NAME);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // If events were counted during the write, for example a task created with 3 while
            // pendingCount is now 5, the count is reset and a new flush is scheduled, which then
            // saves the whole queue, those 2 events included.
            boolean flushAgain = getPendingCount(PullSpinnerController.this) > eventCount;
            pendingCount = 0;
            if (flushAgain) {
                flushIfNeeded(PullSpinnerController.this);
            }
        }
    }

    public static void flushIfNeeded(PullSpinnerController controller) {
        controller.scheduleFlush();
    }
}
