/*
 * Fetches news settings from the server path v1/news/settings and turns the JSON reply into a
 * NewsSettings object, reporting through Callback. load sends the request through the
 * DualSelectionCallback's onItemAction. A successful reply goes to parseRelatedConfig. A network
 * failure or any JSONException while reading ends in onFailed, and a completed parse ends in
 * onSettingsLoaded.
 */
package unnamed;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedArticlesParser extends FeedLoaderBase {

    public interface Callback {
        /**
         * The settings held may be stale: drop them and load again.
         */
        void refresh();

        void onSettingsLoaded(NewsSettings settings);

        void onFailed();
    }

    public final DualSelectionCallback settings;

    public final DiskCache feedbackReasons;

    public RelatedArticlesParser(DualSelectionCallback settings,
                                 FeedSource encoding,
                                 DiskCache feedbackReasons) {
        super(encoding);
        this.settings = settings;
        this.feedbackReasons = feedbackReasons;
    }

 

    /**
     * Negative values become null, so the -1 that optInt returns for an absent key means "not
     * set". For example, -1 gives null, 0 gives 0 and 15 gives 15.
     */
    public final Integer toNullableInt(int value) {
        if (value < 0) {
            return null;
        }
        return Integer.valueOf(value);
    }

    /**
     * Asks the news server for its settings (under v1/news/settings) and reads them.
     */
    public void load(final Callback callback) {
        Uri uri = newUriBuilder().appendEncodedPath("v1/news/settings").build();
        // The request's outcome arrives in the JsonCallback below, so load returns before any
        // Callback method runs.
        settings.onItemAction(new JsonRequest(uri.toString()), new JsonCallback() {
            @Override
            public void onSuccess(HttpResponse response, JSONObject json) {
                parseRelatedConfig(json, callback);
            }

            @Override
            public void onFailure(boolean retry, String message) {
                // The retry hint and message are dropped; every transport failure is reported the
                // same way.
                callback.onFailed();
            }
        });
    }

    public final void parseRelatedConfig(JSONObject root, final Callback callback) {
        NewsSettings config;

        try {
            // "related_articles" is required, and its absence leads to onFailed. Both thresholds
            // inside it are optional.
            JSONObject related = root.getJSONObject("related_articles");
            int duration = related.optInt("duration_threshold", -1);
            int percent = related.optInt("percent_threshold", -1);

            Pair pair = null;

            // Optional. When absent, both feedback maps passed to NewsSettings are null. When
            // present, the pair's first and second items are cast to raw Maps.
            JSONObject feedbackReasonJson = root.optJSONObject("feedback_reason_v2");
            if (feedbackReasonJson != null) {
                pair = FeedbackCodec.decodeNewsFeedback(feedbackReasonJson);
            }

            boolean enableLocalPush = root.optBoolean("enable_local_push");
             boolean enableNativePush = root.optBoolean("enable_native_push");
             boolean enableComments = root.optBoolean("enable_comments");
             boolean enableVideoTheater = root.optBoolean("enable_video_theater");
            boolean enableNewsBar = root.optBoolean("enable_news_bar");
             // The only flag here that defaults to true when missing; the others default to false.
             boolean enableClip = root.optBoolean("enable_clip", true);

            config = new NewsSettings(toNullableInt(duration), toNullableInt(percent),
                    pair != null ? (Map) pair.first : null, pair != null ? (Map) pair.second : null, enableLocalPush, enableNativePush, enableComments, enableVideoTheater, enableNewsBar, enableClip);
        } catch (JSONException e) {
            config = null;
        }
        // The callback runs outside the try, so an exception thrown by onSettingsLoaded is not
        // mistaken for a parse failure.
        if (config != null) {
            callback.onSettingsLoaded(config);
        } else {
            callback.onFailed();
        }
    }
}
