/*
 * Builds a JSON event report once, at construction: the device id from the FeedSource, the app
 * version when package info is available, the experiment map, the network type name and four event
 * arrays. The callback, source and realtime flag are kept beside the finished string.
 */
package unnamed;

import android.content.pm.PackageInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsPayloadBuilder {

    public final DualSelectionCallback callback;

    public final String json;

    public final FeedSource token;

    public final boolean flag;

    public EventsPayloadBuilder(DualSelectionCallback callback, FeedSource token,
                                boolean realtime, Map<String, String> map,
                                List<NewsFeedEventLogger.NewsFeedEvent> newsEvents,
                                List<NewsFeedEventLogger.NewsFeedEvent> videoEvents,
                                List<NewsFeedEventLogger.NewsFeedEvent> clipEvents,
                                List<NewsFeedEventLogger.NewsFeedEvent> socialEvents) {
        this.callback = callback;
        this.token = token;
        this.flag = realtime;
        JSONObject root = new JSONObject();
        // If any put throws, the remaining keys are skipped and json holds only the keys added
        // before the failure.
        try {
            root.put("news_device_id", token.name);
            PackageInfo packageInfo = PackageUtils.getPackageInfo(AppServices.appContext);
            // With no package info, the app_version key is left out.
            if (packageInfo != null) {
                root.put("app_version", packageInfo.versionName);
            }
            JSONObject experiments = new JSONObject();
            // Each map entry becomes one string property of the experiments object; an empty map
            // gives {}.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                experiments.put(entry.getKey(), entry.getValue());
            }
            root.put("experiments", experiments);
            root.put("access_type", AppUtils.getNetworkTypeName());
            root.put("events", eventsToJson(newsEvents));
            root.put("video_events", eventsToJson(videoEvents));
            root.put("clip_events", eventsToJson(clipEvents));
            root.put("social_events", eventsToJson(socialEvents));
        } catch (JSONException e) {

        }
        json = root.toString();
    }

    /**
     * Each event writes its own fields into a fresh JSONObject; an empty list gives [], and a null
     * list throws NullPointerException from the loop.
     */
    public final JSONArray eventsToJson(List<NewsFeedEventLogger.NewsFeedEvent> events) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (NewsFeedEventLogger.NewsFeedEvent event : events) {
            JSONObject json = new JSONObject();
            event.toJson(json);
            jsonArray.put(json);
        }
        return jsonArray;
    }
}
