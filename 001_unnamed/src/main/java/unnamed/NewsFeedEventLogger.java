/*
 * Collects news feed interaction events in four size-bounded lists, saves them with per-article
 * dedupe id sets to a JSON file, and drives their upload. Add methods build a NewsFeedEvent
 * subclass and call enqueue. enqueue appends the event, counts a change through scheduleFlush, and
 * asks the event batcher to send at once when 5 or 25 events wait. The main-thread uiHandler runs
 * message 1 (snapshot the lists into an events upload), message 2 (send session info) and message
 * 3 (write the state file). FeedbackConfigFetchTask restores that file at construction; until it
 * finishes, configured stays false and attached lists wait in pendingSources.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.opera.android.news.newsfeed.NewsFeedArticleClickEvent;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Logs onto user behavior and periodically sends back to server. */
public class NewsFeedEventLogger implements ArticleList.ItemListener {

    /**
     * An article event written with the see_all event name and no fields beyond ArticleEvent;
     * parseEvents rebuilds it through the JSON constructor.
     */
    public static class SeeAllClickEvent extends ArticleEvent {

        public SeeAllClickEvent(NewsFeedItem item) {
            super(EventType.ARTICLE_PAGE_SEE_ALL_CLICK, item);
        }

        public SeeAllClickEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.ARTICLE_PAGE_SEE_ALL_CLICK, jsonObject);
        }
    }

    public static class ReaderModeToggleEvent extends ArticleEvent {

        /**
         * Written as on_reader_mode. The JSON constructor reads it with getBoolean, so a saved
         * entry without the key throws and stops the rest of the restore in
         * FeedbackConfigFetchTask.onPostExecute.
         */
        public final boolean onReaderMode;

        public ReaderModeToggleEvent(NewsFeedItem item, boolean onReaderMode) {
            super(EventType.OMNIBAR_TOGGLE_READER_MODE, item);
            this.onReaderMode = onReaderMode;
        }

        public ReaderModeToggleEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.OMNIBAR_TOGGLE_READER_MODE, jsonObject);
            onReaderMode = jsonObject.getBoolean("on_reader_mode");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            jsonObject.put("on_reader_mode", onReaderMode);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public static class TapToFullEvent extends ArticleEvent {

        public TapToFullEvent(NewsFeedItem item) {
            super(EventType.BROWSER_TAP_TO_FULL, item);
        }

        public TapToFullEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.BROWSER_TAP_TO_FULL, jsonObject);
        }
    }

    /**
     * A social click carries only the artifact, feedback and request ids; action, origin and query
     * are passed as null, so toJson leaves those keys out.
     */
    public static class SocialClickEvent extends ArticleActionEvent {

        public SocialClickEvent(String artifactId, String infraFeedback, String requestId) {
            super(EventType.SOCIAL_CLICKED, artifactId, infraFeedback, requestId, null, null,
                    null);
        }

        public SocialClickEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.SOCIAL_CLICKED, jsonObject);
        }
    }

    /**
     * Base for events about an artifact instead of a feed article; all six strings are optional on
     * write and on restore.
     */
    public static class ArticleActionEvent extends NewsFeedEvent {

        public final String artifactId;
        public final String infraFeedback;
        public final String requestId;
        public final String action;
        public final String origin;
        public final String query;

        public ArticleActionEvent(EventType type, String artifactId, String infraFeedback,
                String requestId, String action, String origin, String query) {
            super(type);
            this.artifactId = artifactId;
            this.infraFeedback = infraFeedback;
            this.requestId = requestId;
            this.action = action;
            this.origin = origin;
            this.query = query;
        }

        public ArticleActionEvent(EventType type, JSONObject jsonObject) throws JSONException {
            super(type, jsonObject);
            // The null fallback keeps an absent key null rather than an empty string, so a
            // restored event writes back the same keys it was saved with.
            artifactId = jsonObject.optString("artifact_id", null);
            requestId = jsonObject.optString("request_id", null);
            infraFeedback = jsonObject.optString("infra_feedback", null);
            action = jsonObject.optString("action", null);
            origin = jsonObject.optString("origin", null);
            query = jsonObject.optString("query", null);
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            // TextUtils.isEmpty treats null and "" alike, so both are left out of the JSON.
            if (!TextUtils.isEmpty(artifactId)) jsonObject.put("artifact_id", artifactId);
            if (!TextUtils.isEmpty(requestId)) jsonObject.put("request_id", requestId);
            if (!TextUtils.isEmpty(infraFeedback)) {
                jsonObject.put("infra_feedback", infraFeedback);
            }
            if (!TextUtils.isEmpty(action)) jsonObject.put("action", action);
            if (!TextUtils.isEmpty(origin)) jsonObject.put("origin", origin);
            if (!TextUtils.isEmpty(query)) jsonObject.put("query", query);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A post action that also records how the post was shared. parseEvents picks this class for
     * the actions share, share_failed and share_success.
     */
    public static class ShareResultEvent extends PostActionEvent {

        public final String shareType;

        public ShareResultEvent(Post post, String action, String shareType, long actionTimeMills,
                String source, long position, long duration, String playMode, String playStyle) {
            super(post, action, actionTimeMills, source, position, duration, playMode, playStyle);
            this.shareType = shareType;
        }

        public ShareResultEvent(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            // optString without a fallback yields "" for a missing key, which toJson then skips.
            shareType = jsonObject.optString("share_type");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            if (!TextUtils.isEmpty(shareType)) jsonObject.put("share_type", shareType);
        }
    }

    /**
     * A post action whose action is fixed to "report" and which carries the chosen reasons.
     * parseEvents picks it when a saved post_action has action "report".
     */
    public static class ReportActionEvent extends PostActionEvent {

        public final FeedbackEntry[] feedbackReasons;

        public ReportActionEvent(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
            // An absent feedback_reason array leaves the reasons null, and toJson then writes no
            // array, so the absence survives a save and restore. getJSONObject throws when an
            // element is not an object, unlike FeedbackEvent, which also accepts plain strings.
            JSONArray jsonArray = jsonObject.optJSONArray("feedback_reason");
            if (jsonArray != null) {
                List<FeedbackEntry> entries = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    entries.add(FeedbackEntry.fromJson(object));
                }
                // Passing the shared zero-length array lets toArray allocate one of the right
                // size; an empty list yields EMPTY_REASONS itself.
                feedbackReasons = entries.toArray(EMPTY_REASONS);
            } else {
                feedbackReasons = null;
            }
        }

        public ReportActionEvent(Post post, List<FeedbackEntry> feedbackReasons,
                long actionTime, String source, long position, long duration, String playMode,
                String playStyle) {
            super(post, "report", actionTime, source, position, duration, playMode, playStyle);
            // The list is copied into an array here, so later changes to the caller's list do not
            // reach the queued event.
            this.feedbackReasons = feedbackReasons != null
                    ? feedbackReasons.toArray(EMPTY_REASONS) : null;
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            final FeedbackEntry[] reasons = this.feedbackReasons;
            if (reasons != null) {
                JSONArray array = new JSONArray();
                for (FeedbackEntry reason : reasons) {
                    array.put(FeedbackEntry.toJson(reason));
                }
                jsonObject.put("feedback_reason", array);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }

        public static final FeedbackEntry[] EMPTY_REASONS = new FeedbackEntry[0];
    }
    /**
     * An action on a post, stored in clip events. Times given in milliseconds are truncated to
     * whole seconds at construction; restored values are already in seconds.
     */
    public static class PostActionEvent extends PlayerEvent {

        public final String action; /* nonnull */
        public volatile int actionTime;
        public final String actionSource;
        public final String playMode; /* nonnull */
        public final String playStyle; /* nonnull */
        public volatile int duration;

        public PostActionEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.POST_ACTION, jsonObject);
            action = jsonObject.optString("action");
            // action_time, play_mode and play_style are read with getInt and getString, so a saved
            // entry missing any of them throws; action and duration fall back to "" and 0.
            actionTime = jsonObject.getInt("action_time");
            actionSource = jsonObject.optString("action_source", null);
            playMode = jsonObject.getString("play_mode");
            playStyle = jsonObject.getString("play_style");
            duration = jsonObject.optInt("duration");
        }

        public PostActionEvent(Post post, String action, long actionTimeMills,
                String source, long position, long duration, String playMode, String playStyle) {
            // position is handed to PlayerEvent as the player time and becomes whole seconds
            // there.
            super(EventType.POST_ACTION, post, position);
            this.action = action;
            // TimeUnit truncates, for example 90,999 ms gives 90, and the cast keeps values up to
            // Integer.MAX_VALUE seconds.
            this.actionTime = (int) TimeUnit.MILLISECONDS.toSeconds(actionTimeMills);
            this.actionSource = source;
            this.playMode = playMode;
            this.playStyle = playStyle;
            this.duration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            jsonObject.put("action", action);
            jsonObject.put("action_time", actionTime);
            if (!TextUtils.isEmpty(actionSource)) {
                jsonObject.put("action_source", actionSource);
            }
            jsonObject.put("play_mode", playMode);
            jsonObject.put("play_style", playStyle);
            jsonObject.put("duration", duration);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Written with the event name "report", the same text a post action uses for its action field;
     * the two are told apart by event_type.
     */
    public static class FeedbackInappropriateEvent extends FeedbackEvent {

        public FeedbackInappropriateEvent(NewsFeedItem newsFeedItem,
                List<FeedbackEntry> feedbackReasons, String origin) {
            super(EventType.FEEDBACK_INAPPROPRIATE, newsFeedItem, feedbackReasons, origin);
        }

        public FeedbackInappropriateEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.FEEDBACK_INAPPROPRIATE, jsonObject);
        }
    }

    /**
     * Written with the event name "not_interested"; constructed by addNotInterestedFeedback.
     */
    public static class FeedbackNotInterestedEvent extends FeedbackEvent {

        public FeedbackNotInterestedEvent(NewsFeedItem newsFeedItem,
                List<FeedbackEntry> feedbackReasons, String origin) {
            super(EventType.FEEDBACK_NOT_INTERESTED, newsFeedItem, feedbackReasons, origin);
        }

        public FeedbackNotInterestedEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.FEEDBACK_NOT_INTERESTED, jsonObject);
        }
    }

    /**
     * Feedback on an article with optional reasons and origin; the list field is not final and may
     * be null.
     */
    public static class FeedbackEvent extends ArticleEvent {

        public List<FeedbackEntry> feedbackReasons; /* nullable */
        public final String origin2; /* nullable */

        public FeedbackEvent(EventType eventType, NewsFeedItem newsFeedItem,
                List<FeedbackEntry> feedbackReasons, String origin) {
            super(eventType, newsFeedItem);
            this.feedbackReasons = feedbackReasons;
            this.origin2 = origin;
        }

        public FeedbackEvent(EventType eventType, JSONObject jsonObject) throws JSONException {
            super(eventType, jsonObject);
            // Each element may be a reason object or a plain string. A string becomes an entry
            // holding just that id, and empty strings are skipped.
            final JSONArray array = jsonObject.optJSONArray("feedback_reason");
            if (array != null) {
                List<FeedbackEntry> feedbackEntries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject jsonEntry = array.optJSONObject(i);
                    if (jsonEntry != null) {
                        feedbackEntries.add(FeedbackEntry.fromJson(jsonEntry));
                    } else {
                        final String entry = array.optString(i);
                        if (!TextUtils.isEmpty(entry)) {
                            feedbackEntries.add(new FeedbackEntry(entry, null, null));
                        }
                    }
                }
                this.feedbackReasons = feedbackEntries;
            }

            // Read without a fallback, so a missing origin becomes "", which toJson does not
            // write.
            origin2 = jsonObject.optString("origin");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            if (feedbackReasons != null) {
                final JSONArray array = new JSONArray();
                for (final FeedbackEntry feedbackEntry : feedbackReasons) {
                    final JSONObject jsonEntry = new JSONObject();
                    // The id is always written; value and content only when non-empty. This writes
                    // entries itself instead of through FeedbackEntry.toJson, which
                    // ReportActionEvent uses.
                    jsonEntry.put("id", feedbackEntry.id);
                    if (!TextUtils.isEmpty(feedbackEntry.value)){
                        jsonEntry.put("value", feedbackEntry.value);
                    }
                    if (!TextUtils.isEmpty(feedbackEntry.content)){
                        jsonEntry.put("content", feedbackEntry.content);
                    }
                    array.put(jsonEntry);
                }
                jsonObject.put("feedback_reason", array);
            }

            if (!TextUtils.isEmpty(origin2)) {
                jsonObject.put("origin", origin2);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A dislike on an article with no extra fields.
     */
    public static class DislikeEvent extends ArticleEvent {

        public DislikeEvent(NewsFeedItem newsFeedItem) {
            super(EventType.DISLIKE, newsFeedItem);
        }

        public DislikeEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.DISLIKE, jsonObject);
        }
    }

    /**
     * A like on an article. value and the OpenOrigin value in origin3 are written only when
     * non-empty.
     */
    public static class LikeEvent extends ArticleEvent {

        public final String value; /* nullable */
        public final String origin3; /* nullable */

        public LikeEvent(NewsFeedItem newsFeedItem, String value, String origin) {
            super(EventType.LIKE, newsFeedItem);
            this.value = value;
            this.origin3 = origin;
        }

        public LikeEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.LIKE, jsonObject);
            value = jsonObject.optString("value");
            origin3 = jsonObject.optString("origin");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put("value", value);
            }
            if (!TextUtils.isEmpty(origin3)) {
                jsonObject.put("origin", origin3);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Active app time as start and length in whole seconds, queued by logSessionTime and the
     * active timer listener.
     */
    public static class AppStayEvent extends NewsFeedEvent {

        public final long startTs;
        public final long duration;

        public AppStayEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.APP_STAY, jsonObject);
            // Both keys are required on restore; a missing one throws.
            startTs = jsonObject.getLong("start_ts");
            duration = jsonObject.getLong("duration");
        }

        public AppStayEvent(long startSeconds, long duration) {
            super(EventType.APP_STAY);
            this.startTs = startSeconds;
            this.duration = duration;
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            jsonObject.put("start_ts", startTs);
            jsonObject.put("duration", duration);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A load-more request with its request id and access type, queued in the main list.
     */
    public static class LoadMoreEvent extends RequestEvent {

        public LoadMoreEvent(String requestId, String accessType) {
            super(EventType.LOAD_MORE, requestId, accessType);
        }

        public LoadMoreEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.LOAD_MORE, jsonObject);
        }
    }

    /**
     * A feed refresh with its request id and access type, queued in the main list.
     */
    public static class RefreshEvent extends RequestEvent {

        public RefreshEvent(String requestId, String accessType) {
            super(EventType.REFRESH, requestId, accessType);
        }

        public RefreshEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.REFRESH, jsonObject);
        }
    }

    /**
     * Base for feed request events. Both strings are read with getString on restore, so saved
     * entries need both keys.
     */
    public static class RequestEvent extends NewsFeedEvent {

        public final String requestId;
        public final String accessType;

        public RequestEvent(EventType type, String requestId, String accessType) {
            super(type);
            this.requestId = requestId;
            this.accessType = accessType;
        }

        public RequestEvent(EventType type, JSONObject jsonObject) throws JSONException {
            super(type, jsonObject);
            this.requestId = jsonObject.getString("request_id");
            this.accessType = jsonObject.getString("access_type");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            jsonObject.put("request_id", requestId);
            jsonObject.put("access_type", accessType);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Time spent on an article: start and duration in seconds plus a fraction read. percent is
     * written as a JSON number and cast back to float on restore.
     */
    public static class StayEvent extends ArticleEvent {

        public final long startTs;
        public final long duration;
        public final float percent;

        public StayEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.STAY, jsonObject);
            startTs = jsonObject.getLong("start_ts");
            duration = jsonObject.getLong("duration");
            percent = (float) jsonObject.getDouble("percent");
        }

        public StayEvent(NewsFeedItem newsFeedItem, long startSeconds, long duration,
                float percent) {
            super(EventType.STAY, newsFeedItem);
            this.startTs = startSeconds;
            this.duration = duration;
            this.percent = percent;
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            jsonObject.put("start_ts", startTs);
            jsonObject.put("duration", duration);
            jsonObject.put("percent", percent);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A tap on an article's share button, written with the event name "share".
     */
    public static class ShareTapEvent extends ArticleEvent {

        public ShareTapEvent(NewsFeedItem newsFeedItem) {
            super(EventType.SHARE, newsFeedItem);
        }

        public ShareTapEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.SHARE, jsonObject);
        }
    }

    /**
     * A click built from a feed article or from a titled item; both fill ArticleEvent's fields.
     */
    public static class ClickEvent extends ArticleEvent {

        public ClickEvent(NewsFeedItem newsFeedItem) {
            super(EventType.CLICK, newsFeedItem);
        }

        public ClickEvent(ItemWithTitle item) {
            super(EventType.CLICK, item);
        }

        public ClickEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.CLICK, jsonObject);
        }
    }

    /**
     * Entry into full screen for a video, with the player position in whole seconds.
     */
    public static class FullscreenEvent extends PlayerEvent {

        public FullscreenEvent(VideoArticle item, int playerTime) {
            super(EventType.FULLSCREEN, item, playerTime);
        }

        public FullscreenEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.FULLSCREEN, jsonObject);
        }
    }

    /**
     * A seek in a video player, with the position in whole seconds.
     */
    public static class DragEvent extends PlayerEvent {

        public DragEvent(VideoArticle newsFeedItem, int playerTime) {
            super(EventType.DRAG, newsFeedItem, playerTime);
        }

        public DragEvent(ItemWithTitle item, long playerTime) {
            super(EventType.DRAG, item, playerTime);
        }

        public DragEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.DRAG, jsonObject);
        }
    }

    /**
     * A pause with the position in whole seconds; addPauseEvent dedupes per article while
     * addPauseEventFromStream does not.
     */
    public static class PauseEvent extends PlayerEvent {

        public PauseEvent(VideoArticle item, int playerTime) {
            super(EventType.PAUSE, item, playerTime);
        }

        public PauseEvent(ItemWithTitle item, long playerTime) {
            super(EventType.PAUSE, item, playerTime);
        }

        public PauseEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PAUSE, jsonObject);
        }
    }

    public static class PublisherUnfollowEvent extends PublisherEvent {

        public PublisherUnfollowEvent(PublisherInfo publisherInfo) {
            super(EventType.PUBLISHER_UNFOLLOW, publisherInfo);
        }

        public PublisherUnfollowEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PUBLISHER_UNFOLLOW, jsonObject);
        }
    }

    public static class PublisherFollowEvent extends PublisherEvent {

        public PublisherFollowEvent(PublisherInfo publisherInfo) {
            super(EventType.PUBLISHER_FOLLOW, publisherInfo);
        }

        public PublisherFollowEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PUBLISHER_FOLLOW, jsonObject);
        }
    }

    public static class PublisherClickEvent extends PublisherEvent {

        public PublisherClickEvent(PublisherInfo publisherInfo) {
            super(EventType.PUBLISHER_CLICK, publisherInfo);
        }

        public PublisherClickEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PUBLISHER_CLICK, jsonObject);
        }
    }

    /**
     * A publisher shown in the feed. The following flag is turned into the text "following" or
     * "unfollow" when the event is built.
     */
    public static class PublisherImpressionEvent extends PublisherEvent {

        public final String following; /* nullable */

        public PublisherImpressionEvent(PublisherInfo publisherInfo) {
            super(EventType.PUBLISHER_IMPRESSION, publisherInfo);
            following = publisherInfo.metadata.following ? "following" : "unfollow";
        }

        public PublisherImpressionEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PUBLISHER_IMPRESSION, jsonObject);
            this.following = jsonObject.optString("following");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            if (following != null) {
                jsonObject.put("following", following);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Base for publisher events; ids, origin and feedback come from the publisher's metadata. The
     * constructor reads placement.value, so the metadata needs a placement.
     */
    public static class PublisherEvent extends NewsFeedEvent {

        public final String requestId;
        public final String publisherId;
        public final String origin;
        public final String newsEntryId;
        public final String infraFeedback;

        public PublisherEvent(EventType eventType, PublisherInfo publisher) {
            super(eventType);
            final PublisherMetadata context = publisher.metadata;
            this.requestId = context.requestId;
            this.publisherId = publisher.publisherId;
            this.origin = context.placement.value;
            this.newsEntryId = context.id;
            this.infraFeedback = context.infraFeedback;
        }

        /**
         * publisher_id and origin are required on restore; the other three fall back to "".
         */
        public PublisherEvent(EventType eventType, JSONObject jsonObject) throws JSONException {
            super(eventType, jsonObject);
            requestId = jsonObject.optString("request_id");
            publisherId = jsonObject.getString("publisher_id");
            origin = jsonObject.getString("origin");
            newsEntryId = jsonObject.optString("news_entry_id");
            infraFeedback = jsonObject.optString("infra_feedback");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            // The three optional ids are skipped only when null; an empty string from a restore is
            // still written.
            if (requestId != null) {
                jsonObject.put("request_id", requestId);
            }
            jsonObject.put("publisher_id", publisherId);
            jsonObject.put("origin", origin);
            if (newsEntryId != null) {
                jsonObject.put("news_entry_id", newsEntryId);
            }
            if (infraFeedback != null) {
                jsonObject.put("infra_feedback", infraFeedback);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * The end of a playback, written with the event name "play". The video-article constructor has
     * no play style and leaves it null.
     */
    public static class PlayingStopEvent extends PlayerEvent {

        public final String playMode; /* nonnull */
        public final String playStyle; /* nullable */
        public final String failInfo; /* nullable */
        /**
         * Whole seconds played, truncated from milliseconds at construction; not final.
         */
        public int duration;

        public PlayingStopEvent(VideoArticle newsFeedItem, int playerTime, int duration,
                String playMode, String failInfo) {
            super(EventType.PLAYING_STOP, newsFeedItem, playerTime);
            this.playMode = playMode;
            this.playStyle = null;
            this.failInfo = failInfo;
            this.duration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
        }

        public PlayingStopEvent(Post post, long playerTime, long duration,
                String playMode, String playStyle, String failInfo) {
            super(EventType.PLAYING_STOP, post, playerTime);
            this.playMode = playMode;
            this.playStyle = playStyle;
            this.failInfo = failInfo;
            this.duration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
        }

        public PlayingStopEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.PLAYING_STOP, jsonObject);
            playMode = jsonObject.getString("play_mode");
            // Optional keys restore as null with the explicit fallback, so toJson skips them
            // again.
            playStyle = jsonObject.optString("play_style", null);
            failInfo = jsonObject.optString("fail_info", null);
            duration = jsonObject.optInt("duration");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            jsonObject.put("play_mode", playMode);
            if (playStyle != null) {
                jsonObject.put("play_style", playStyle);
            }
            if (failInfo != null) {
                jsonObject.put("fail_info", failInfo);
            }
            jsonObject.put("duration", duration);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * One video's playback while queued. FeedManager merges later plays of the same video and
     * source into it: maxProgress keeps the furthest position and playTime adds up the time played,
     * both in whole seconds. It is written like a play event so it restores as one.
     */
    public static class VideoPlayEvent extends PlayerEvent {

        public final String url;
        public final String sourceId;
        public final String playMode; /* nonnull */
        public final String playStyle; /* nullable */
        public int maxProgress;
        public int playTime;

        public VideoPlayEvent(VideoArticle video, int progressMs, int durationMs,
                String playMode, String playStyle) {
            // Built with type PLAYING_STOP, so its event name is "play" and the written JSON has
            // the same keys PlayingStopEvent reads.
            super(EventType.PLAYING_STOP, video, progressMs);
            this.url = video.videoUrl;
            this.sourceId = video.source;
            this.playMode = playMode;
            this.playStyle = playStyle;
            // Integer division truncates, for example 12,999 ms gives 12 s; the same holds for
            // playTime.
            this.maxProgress = progressMs / 1000;
            this.playTime = durationMs / 1000;
        }

        /**
         * url and sourceId stay in memory only; nothing here writes them.
         */
        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            // Overwrites the player_time that PlayerEvent.toJson just wrote, so the saved position
            // is maxProgress rather than the position given at construction.
            jsonObject.put("player_time", maxProgress);
            jsonObject.put("play_mode", playMode);
            if (playStyle != null) {
                jsonObject.put("play_style", playStyle);
            }
            jsonObject.put("duration", playTime);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Base for player events. playerTime holds whole seconds; publisherId is set only when built
     * from a video article that has a publisher.
     */
    public static class PlayerEvent extends ArticleEvent {

        public int playerTime;
        public final String publisherId;

        public PlayerEvent(EventType eventType, ItemWithTitle item, long duration) {
            super(eventType, item);
            // TimeUnit truncates toward zero, for example 4,999 ms gives 4 s; the int cast then
            // narrows the long.
            playerTime = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
            publisherId = null;
        }

        public PlayerEvent(EventType eventType, VideoArticle newsFeedItem, int duration) {
            super(eventType, newsFeedItem);
            playerTime = (int) TimeUnit.MILLISECONDS.toSeconds(duration);

            if (newsFeedItem.publisher == null) {
                publisherId = null;
            } else {
                publisherId = newsFeedItem.publisher.publisherId;
            }
        }

        public PlayerEvent(EventType eventType, JSONObject jsonObject) throws JSONException {
            super(eventType, jsonObject);
            // player_time is required on restore; publisher_id falls back to null and is then not
            // written.
            playerTime = jsonObject.getInt("player_time");
            publisherId = jsonObject.optString("publisher_id", null);
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            jsonObject.put("player_time", playerTime);
            if (publisherId != null) {
                jsonObject.put("publisher_id", publisherId);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * An article shown on screen. startUptime uses SystemClock.uptimeMillis, and duration stays -1
     * until updateStayDuration measures it.
     */
    public static class ImpressionEvent extends ArticleEvent {

        public final long startUptime;
        public double duration = -1.0; /* seconds */

        public ImpressionEvent(NewsFeedItem newsFeedItem) {
            super(EventType.IMPRESSION, newsFeedItem);
            startUptime = SystemClock.uptimeMillis();
        }

        public ImpressionEvent(ItemWithTitle item) {
            super(EventType.IMPRESSION, item);
            startUptime = SystemClock.uptimeMillis();
        }

        public ImpressionEvent(JSONObject jsonObject) throws JSONException {
            super(EventType.IMPRESSION, jsonObject);
            // A saved entry without start_uptime restores as -1, which updateStayDuration treats
            // as unmeasurable.
            startUptime = jsonObject.optLong("start_uptime", -1L);
            duration = jsonObject.optDouble("duration", -1.0);
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);
            jsonObject.put("start_uptime", startUptime);
            // An unmeasured impression writes no duration, and optDouble's fallback gives -1 again
            // on restore.
            if (duration >= 0.0) {
                jsonObject.put("duration", duration);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Base for article events. The fields are copied from the item's ArticleKey, from a titled
     * item, or from saved JSON; ArticleKey supplies every field, while a titled item fills the
     * subtitle as news type and the title as origin.
     */
    public static class ArticleEvent extends NewsFeedEvent {

        public final String requestId; /* nonnull */
        public final String newsEntryId; /* nonnull */
        public final String recommendType; /* nullable */
        public final String category; /* nullable */
        public final String newsType; /* nonnull */
        public final String hotTopicId; /* nullable */
        public final String moreId; /* nullable */
        public final String relatedOriginalNewsEntryId; /* nullable */
        public final String infraFeedback; /* nullable */
        public final String origin;

        public ArticleEvent(EventType eventType, NewsFeedItem newsFeedItem) {
            super(eventType);
            final ArticleKey info = newsFeedItem.info;
            this.requestId = info.requestId;
            this.newsEntryId = info.newsEntryId;
            this.recommendType = info.recommendType;
            this.category = info.category;
            this.newsType = info.type;
            this.hotTopicId = info.hotTopicId;
            this.moreId = info.moreId;
            this.relatedOriginalNewsEntryId = info.relatedOriginalNewsEntryId;
            this.infraFeedback = info.infraFeedback;
            this.origin = info.origin;
        }

        public ArticleEvent(EventType eventType, ItemWithTitle item) {
            super(eventType);
            requestId = item.requestId;
            newsEntryId = item.getIdentifier();
            // A titled item has none of these; null keeps their keys out of toJson.
            recommendType = null;
            category = null;
            newsType = item.getSubtitle();
            hotTopicId = null;
            moreId = null;
            relatedOriginalNewsEntryId = null;
            infraFeedback = item.infraFeedback;
            origin = item.title;
        }

        /**
         * request_id, news_entry_id and news_type are required; the rest come back as "" when
         * absent, and toJson writes those since it checks for null only.
         */
        public ArticleEvent(EventType eventType, JSONObject jsonObject) throws JSONException {
            super(eventType, jsonObject);
            requestId = jsonObject.getString("request_id");
            newsEntryId = jsonObject.getString("news_entry_id");
            recommendType = jsonObject.optString("recommend_type");
            category = jsonObject.optString("category");
            newsType = jsonObject.getString("news_type");
            hotTopicId = jsonObject.optString("hot_topic_id");
            moreId = jsonObject.optString("more_id");
            relatedOriginalNewsEntryId = jsonObject.optString("related_original_news_entry_id");
            infraFeedback = jsonObject.optString("infra_feedback");
            origin = jsonObject.optString("origin");
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            jsonObject.put("request_id", requestId);
            jsonObject.put("news_entry_id", newsEntryId);
            if (recommendType != null) {
                jsonObject.put("recommend_type", recommendType);
            }
            if (category != null) {
                jsonObject.put("category", category);
            }
            jsonObject.put("news_type", newsType);
            if (hotTopicId != null) {
                jsonObject.put("hot_topic_id", hotTopicId);
            }
            if (moreId != null) {
                jsonObject.put("more_id", moreId);
            }
            if (relatedOriginalNewsEntryId != null) {
                jsonObject.put("related_original_news_entry_id", relatedOriginalNewsEntryId);
            }
            if (infraFeedback != null) {
                jsonObject.put("infra_feedback", infraFeedback);
            }
            if (origin != null) {
                jsonObject.put("origin", origin);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A click on the top news group. The origin is fixed to "big". parseEvents has no case for
     * this type, so saved instances are skipped on restore.
     */
    public static class TopNewsGroupClickEvent extends NewsFeedEvent {

        public final String origin = "big";

        public final String newsEntryId;

        public TopNewsGroupClickEvent(String newsEntryId) {
            super(EventType.TOP_NEWS_GROUP_CLICK);
            this.newsEntryId = newsEntryId;
        }

        @Override
        public void toJson(JSONObject jsonObject) throws JSONException {
            super.toJson(jsonObject);

            jsonObject.put("origin", origin);
            if (newsEntryId != null) {
                jsonObject.put("news_entry_id", newsEntryId);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Root of the event types: the type and the wall-clock time of creation.
     */
    public static class NewsFeedEvent {

        public final EventType type;
        public final long timestamp;

        public NewsFeedEvent(EventType type) {
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }

        public NewsFeedEvent(EventType type, JSONObject jsonObject) throws JSONException {
            this.type = type;
            // Saved times are in seconds, so restoring multiplies back. For example, 12,345 ms is
            // written as 12 and restored as 12,000, which drops the milliseconds.
            this.timestamp = jsonObject.getLong("ts") * 1000L;
        }

        public void toJson(JSONObject jsonObject) throws JSONException {
            // Every event carries its wire name and time; subclasses call this first and add their
            // own keys.
            jsonObject.put("event_type", type.eventName);
            jsonObject.put("ts", timestamp / 1000L);
        }

        /**
         * Object's default text; none of the event fields are included.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Wire names of the event types. parseEvents finds a type by comparing the saved event_type
     * with eventName.
     */
    public enum EventType {
        IMPRESSION("impression"),
        CLICK("click"),
        STAY("stay"),
        FAVORITE("favorite"),
        SHARE("share"),
        CHECK_ORIGIN("check_origin"),
        LIKE("like"),
        DISLIKE("dislike"),
        REFRESH("refresh"),
        LOAD_MORE("load_more"),
        PLAYING_STOP("play"),
        PAUSE("pause"),
        DRAG("drag"),
        FULLSCREEN("full_screen"),
        APP_STAY("app_stay"),
        FEEDBACK_NOT_INTERESTED("not_interested"),
        FEEDBACK_INAPPROPRIATE("report"),
        PUBLISHER_IMPRESSION("publisher_impression"),
        PUBLISHER_CLICK("publisher_click"),
        PUBLISHER_FOLLOW("publisher_follow"),
        PUBLISHER_UNFOLLOW("publisher_unfollow"),
        BROWSER_TAP_TO_FULL("browse_full"),
        OMNIBAR_TOGGLE_READER_MODE("reader_mode"),
        ARTICLE_PAGE_SEE_ALL_CLICK("see_all"),
        SOCIAL_CLICKED("social_clicked"),
        POST_ACTION("post_action"),
        TOP_NEWS_GROUP_CLICK("top_news_group_click");

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public final String eventName;
    }

    /**
     * How a playback started; addPlayingStopEvent stores its value as the play mode.
     */
    public enum OpenTrigger {
        AUTO("auto"), CLICK("click");

        OpenTrigger(String value) {
            this.value = value;
        }

        final public String value;
    }

    /**
     * Thirteen session parameter names, each with a short code; the map is filled once in the
     * static block below.
     */
    public static final HashMap<String, String> EVENT_KEY_CODES = new HashMap<>(13);
    static {
        EVENT_KEY_CODES.put("app_language", "nfd1");
        EVENT_KEY_CODES.put("app_version", "nfd2");
        EVENT_KEY_CODES.put("country", "nfd3");
        EVENT_KEY_CODES.put("manufacturer", "nfd4");
        EVENT_KEY_CODES.put("news_device_id", "nfd5");
        EVENT_KEY_CODES.put("opera_id", "nfd6");
        EVENT_KEY_CODES.put("os", "nfd7");
        EVENT_KEY_CODES.put("phone_model", "nfd8");
        EVENT_KEY_CODES.put("product", "nfd9");
        EVENT_KEY_CODES.put("screen_height", "nfd10");
        EVENT_KEY_CODES.put("screen_width", "nfd11");
        EVENT_KEY_CODES.put("system_language", "nfd12");
        EVENT_KEY_CODES.put("timezone", "nfd13");
    }

    public final AccountListener<FeedSource> accountListener;

    /**
     * The current feed source; handler message 1 and uploadSessionInfo do nothing while it is
     * null.
     */
    public FeedSource session;
    public final SharedPreferences prefs;
    public final NewsRequestFactory requestFactory;
    /**
     * Never null: it is set to emptyMap or to a non-empty map, and EventUploadTask copies it into
     * the saved JSON.
     */
    public Map<String, String> experiments = Collections.emptyMap();
    /**
     * Pending events split by kind: main, video, social and clip. The constructor bounds them at
     * 1000, 500, 500 and 500.
     */
    public final EvictingList<NewsFeedEvent> events;
    public final EvictingList<NewsFeedEvent> videoEvents;
    public final EvictingList<NewsFeedEvent> socialEvents;
    public final EvictingList<NewsFeedEvent> clipEvents;

    /**
     * Copies taken when an events upload starts. While snapshotEvents or snapshotVideoEvents is
     * non-null, message 1 starts no new upload; reset() sets all four to null.
     */
    public List<NewsFeedEvent> snapshotEvents;
    public List<NewsFeedEvent> snapshotVideoEvents;
    public List<NewsFeedEvent> snapshotClipEvents;
    public List<NewsFeedEvent> snapshotSocialEvents;

    /**
     * Built from the session whenever it changes, under lock.
     */
    public JSONObject commonParams;
    /**
     * Blocks a second session info upload while one is running; SessionCallback clears it.
     */
    public boolean uploading;

    /**
     * Changes counted by scheduleFlush since the last state file write. Zero means no delayed
     * write message is queued.
     */
    public int pendingCount;

    public final FeedbackSendController eventBatcher;
    public final FeedbackSendController infoBatcher;

    public final CacheStore requestDataStore;

    /**
     * Dedupe sets: an id in a set has already produced that kind of event. They are saved with the
     * events and cleared per article by forgetArticle.
     */
    public final Set<String> reportedClickIds;
    public final Set<String> reportedShareIds;
    public final Set<String> reportedStayIds;
    public final Set<String> pausedIds;
    public final Set<String> playbackIds;
    public final Set<String> fullscreenIds;
    public final Set<String> pendingRemovalIds;
    /**
     * Ids whose impression was queued, plus publisher keys and titled item ids. ackImpressionIds
     * holds those the server acknowledged, and onFeedUpdated skips them.
     */
    public final Set<String> reportedImpressionIds;
    public final Set<String> ackImpressionIds;
    public final Set<String> dislikeIds;
    public final Set<String> feedbackIds;
    public final Set<String> tapToFullIds;
    /**
     * Keys are an article id with ":t" or ":f" appended, so on and off are each recorded once.
     */
    public final Set<String> readerModeIds;
    public final Set<String> seeAllIds;

    public static final String KEY_EVENTS = "EVENTS";
    public static final String KEY_INFO = "INFO";

    /**
     * Keys of the batchers with something waiting to be sent; FeedManager sends them when the
     * feed finishes.
     */
    public final Set<String> pendingKeys = new HashSet<>();

    /**
     * Set once today's session info was sent, so the next resume restarts the daily timer.
     */
    public boolean pendingDayReset;

    public final ImpressionTracker impressionTracker = new ImpressionTracker();

    /**
     * Each closed span of active time is queued as an app stay event, like logSessionTime, and
     * leaves the timer's key pending.
     */
    public final PausableTimer.Listener timerListener = new PausableTimer.Listener() {
        @Override
        public void onTimeCounted(PausableTimer timer, long from, long to) {
            // Only the active timer becomes app stay events. The duration is the difference of
            // truncated seconds: from 10,500 ms to 70,200 ms gives start 10 and duration 60, not
            // 59.
            if (timer == activeTimer) {
                enqueue(events, new AppStayEvent(from / 1000, to / 1000 - from / 1000));
            }
            // Either timer marks its key as pending.
            pendingKeys.add(timer.key);
        }
    };

    public final PausableTimer activeTimer = new PausableTimer(KEY_EVENTS, timerListener);
    public final PausableTimer dailyTimer = new PausableTimer(KEY_INFO, timerListener);

    /**
     * Article clicks across launches, restored from prefs. Below 15, enqueue sends at 5 pending
     * events instead of 25, and the events request gets a true flag.
     */
    public int articleClickCount;
    /**
     * False until FeedbackConfigFetchTask.onPostExecute has run. Until then scheduleFlush,
     * onFeedUpdated and message 1 return early.
     */
    public boolean configured;

    public final EventLogger logger = new EventLogger("NewsFeedLogger");

    public final HashSet<ArticleList> pendingSources = new HashSet<>();

    public static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1L);
    public static final long ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1L);
    public static final long FIVE_MINUTES_MS = TimeUnit.MINUTES.toMillis(5L);
    public static final long THIRTY_SECONDS_MS = TimeUnit.SECONDS.toMillis(30L);

    /**
     * Runs on the main looper. The batchers are built with codes 1 and 2 and this handler, and
     * scheduleFlush posts code 3.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Events are not sent before the saved state is restored or while there is no
                    // session.
                    if (!configured) return;
                    if (session == null) return;
                    if (snapshotEvents == null && snapshotVideoEvents == null) {
                        int count = pendingSize();
                        // With nothing pending, the batcher is told the send succeeded without any
                        // request.
                        if (count > 0) {
                            // The upload uses copies, so events queued meanwhile stay in the live
                            // lists and do not change the body being sent.
                            snapshotEvents = events.toArray();
                            snapshotVideoEvents = videoEvents.toArray();
                            snapshotClipEvents = clipEvents.toArray();
                            snapshotSocialEvents = socialEvents.toArray();
                            EventsPayloadBuilder request = requestFactory.newEventsRequest(session,
                                    articleClickCount < 15, experiments, snapshotEvents,
                                    snapshotVideoEvents, snapshotClipEvents, snapshotSocialEvents);
                            ImpressionAckListener callback =
                                    new ImpressionAckListener(NewsFeedEventLogger.this);
                            URL url = request.token.endpoint.primaryUrl;
                            Uri.Builder builder = new Uri.Builder();
                            // The endpoint's scheme, authority and path are kept as they are, with
                            // log_session_events appended. rts is the send time in whole seconds.
                            builder.scheme(url.getProtocol()).encodedAuthority(url.getAuthority())
                                    .encodedPath(url.getPath())
                                    .appendEncodedPath("log_session_events")
                                    .appendQueryParameter("product", "mini")
                                    .appendQueryParameter("features",
                                            String.valueOf(request.token.type))
                                    .appendQueryParameter("realtime",
                                            String.valueOf(request.flag))
                                    .appendQueryParameter("rts",
                                            String.valueOf(System.currentTimeMillis() / 1000L));
                            UploadRequest upload =
                                    new UploadRequest(builder.build().toString(), request.json);
                            // The request goes through the factory's callback;
                            // ImpressionAckListener receives the outcome through
                            // FeedUploadCallback.
                            request.callback.onItemAction(upload, new FeedUploadCallback(callback));
                        } else {
                            eventBatcher.onSendSucceeded();
                        }
                    }
                    return;
                }

                case 2: {
                    uploadSessionInfo();
                    return;
                }

                case 3: {
                    // The delayed state write from scheduleFlush; it is skipped when no change is
                    // counted.
                    if (pendingCount > 0) {
                        sendEventsNow();
                    }
                    return;
                }
            }
        }
    };

    public final ConfigHolder.Ref holder = new ConfigHolder.Ref();

    /**
     * Guards commonParams.
     */
    public final Object lock = new Object();

    public boolean enabled = true;

    public NewsFeedEventLogger(
            DeviceIdLoader deviceIdLoader,
            NewsRequestFactory callbackFactory) {
        prefs = AppServices.getPreferences(PrefCategory.NEWSFEED);
        // Events are batched with code 1 and a one-minute interval; session info uses code 2, a
        // one-hour interval and true for the last argument.
        this.eventBatcher = new FeedbackSendController("EVENTS", 1, ONE_MINUTE_MS,
                FIVE_MINUTES_MS, THIRTY_SECONDS_MS, uiHandler, false);
        this.infoBatcher = new FeedbackSendController("INFO", 2, ONE_HOUR_MS,
                FIVE_MINUTES_MS, THIRTY_SECONDS_MS, uiHandler, true);
        accountListener = new AccountListener<FeedSource>() {
            @Override
            public void onValue(FeedSource newSource) {
                // The session is swapped first, then the shared params are rebuilt under the lock
                // from the new value, or cleared for null.
                session = newSource;
                synchronized (lock) {
                    if (session != null) {
                        commonParams = SessionParamsBuilder.buildSessionParams(session);
                    } else {
                        commonParams = null;
                    }
                }
                // An event send is scheduled only after restore; the info send is scheduled for
                // any session change.
                if (configured) {
                    eventBatcher.scheduleSend(false);
                }
                infoBatcher.scheduleSend(false);
            }

            @Override
            public void onReset() {
                // Registers this same listener again with the loader.
                deviceIdLoader.addListener(this);
            }
        };
        deviceIdLoader.addListener(accountListener);
        this.reportedClickIds = new HashSet<>();
        this.reportedShareIds = new HashSet<>();
        this.reportedStayIds = new HashSet<>();
        this.pausedIds = new HashSet<>();
        this.playbackIds = new HashSet<>();
        this.fullscreenIds = new HashSet<>();
        this.pendingRemovalIds = new HashSet<>();
        this.dislikeIds = new HashSet<>();
        this.feedbackIds = new HashSet<>();
        this.reportedImpressionIds = new HashSet<>();
        this.ackImpressionIds = new HashSet<>();
        this.requestDataStore = new CacheStore();
        requestFactory = callbackFactory;
        events = new EvictingList<>(1000);
        videoEvents = new EvictingList<>(500);
        socialEvents = new EvictingList<>(500);
        clipEvents = new EvictingList<>(500);
        tapToFullIds = new HashSet<>();
        readerModeIds = new HashSet<>();
        seeAllIds = new HashSet<>();

        // Restores the click count saved by addArticleClick, so the send threshold carries over
        // between launches.
        this.articleClickCount = prefs.getInt(KEY_ARTICLES_CLICKED, 0);

        // The saved file is read on the executor; FeedbackConfigFetchTask.onPostExecute applies it
        // on the main thread and sets configured.
        FeedbackConfigFetchTask task = new FeedbackConfigFetchTask();
        TaskRunner.execute(AppServices.getExecutor().runner, task, new Void[0]);
        AppServices.getSearchIndex().start();
    }

    /**
     * The sum of the four live lists; enqueue compares it with the send threshold.
     */
    public final int pendingSize() {
        return events.size() + videoEvents.size() + socialEvents.size() + clipEvents.size();
    }

    /**
     * The key is the whole request body text from the store, so it changes whenever the included
     * entries change.
     */
    public String getLogKey(NewsTabFeedSpec item) {

        return requestDataStore.getKey(item);
    }

    /**
     * The key is passed on, but the body returned lists every included entry whatever key is
     * given.
     */
    public JSONObject getEventJson(String logKey) {

        return requestDataStore.getRequestData(logKey);
    }

    public void logSessionTime(long oldTime, long newTime) {
        // Both times are truncated to seconds before subtracting: 1,000,900 ms to 1,061,100 ms
        // gives start 1000 and duration 61.
        long start = oldTime / 1000;
        long end = newTime / 1000;
        // The second argument is stored as the duration field, so here it holds the length of the
        // stay in seconds.
        AppStayEvent event = new AppStayEvent(start, end - start);
        enqueue(events, event);

        // A state write that is still waiting is cancelled and done now, so the stay reaches the
        // file without the five-second delay.
        if (pendingCount > 0) {
            uiHandler.removeMessages(3);
            sendEventsNow();
        }

        // True asks the event batcher to send at once.
        eventBatcher.scheduleSend(true);

        // Once the info batcher succeeded today, its queued messages are removed so no further
        // info send waits on the handler.
        if (DateUtils.isToday(infoBatcher.lastSuccessTime)) {
            infoBatcher.handler.removeMessages(infoBatcher.maxBatchSize);
        }
    }

    public void attachSource(ArticleList list) {
        list.addListener(this);
        // The snapshot is taken on the list's own thread. Before restore the list is parked in
        // pendingSources, and onPostExecute replays it.
        list.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (configured) {
                    onFeedUpdated(list.snapshot());
                } else {
                    pendingSources.add(list);
                }
            }
        });
    }

    public void addPlayingStopEvent(Post newsFeedItem, long playerTime, long duration,
            OpenTrigger trigger, String playStyle, String failInfo) {
        // The trigger's value is stored as the play mode: "auto" or "click".
        PlayingStopEvent event = new PlayingStopEvent(newsFeedItem, playerTime, duration,
                trigger.value, playStyle, failInfo);
        enqueue(clipEvents, event);
    }

    /**
     * Each call queues a new post action in clip events; there is no dedupe.
     */
    public void addPostAction(Post post, String actionName, long actionTime,
            String source, long position, long duration, String playMode, String playStyle) {
        PostActionEvent event = new PostActionEvent(post, actionName, actionTime, source, position,
                duration, playMode, playStyle);
        enqueue(clipEvents, event);
    }

    public void addShareResult(Post post, String actionName, String shareType, long actionTime, String source, long position, long duration, String playMode, String playStyle) {
        ShareResultEvent event = new ShareResultEvent(post, actionName, shareType, actionTime,
                source, position, duration, playMode, playStyle);
        enqueue(clipEvents, event);
    }

    /**
     * The action is set to "report" by ReportActionEvent; the reasons list is copied into an array
     * there.
     */
    public void addReport(Post post, List<FeedbackEntry> feedbackReasons, long actionTime, String source, long position, long duration, String playMode, String playStyle) {
        ReportActionEvent event = new ReportActionEvent(post, feedbackReasons, actionTime, source,
                position, duration, playMode, playStyle);
        enqueue(clipEvents, event);
    }

    public void addLoadMore(String requestId, String accessType) {
        LoadMoreEvent event = new LoadMoreEvent(requestId, accessType);
        enqueue(events, event);
    }

    /**
     * A hard clear forgets the article's request data; a soft one keeps it but excludes it. Both
     * drop the impression marks so the article can be reported and acknowledged again.
     */
    public final void clearArticleState(String articleId, boolean hard) {
        requestDataStore.setIncluded(articleId, hard);
        reportedImpressionIds.remove(articleId);
        ackImpressionIds.remove(articleId);
    }

    /**
     * Records request data for shown articles whose impression is not yet acknowledged. Groups are
     * recorded under their secondary id whatever their state, then their articles one by one.
     * Repeated ids keep their first record, and other Article kinds are ignored.
     */
    public void onFeedUpdated(List<Article> items) {
        if (!configured) return;
        for (Article a : items) {
            if (a instanceof ArticleStub) {
                final ArticleStub stub = (ArticleStub) a;
                if (!ackImpressionIds.contains(stub.articleId)) {
                    requestDataStore.addStub(stub);
                }
            } else if (a instanceof NewsFeedItem) {
                final NewsFeedItem item = (NewsFeedItem) a;
                if (!ackImpressionIds.contains(item.info.newsEntryId)) {
                    requestDataStore.addItem(item);
                }
            } else if (a instanceof ArticleGroup) {
                final ArticleGroup group = (ArticleGroup) a;
                requestDataStore.addGroup(group);
                for (NewsFeedItem item : group.articles) {
                    if (!ackImpressionIds.contains(item.info.newsEntryId)) {
                        requestDataStore.addItem(item);
                    }
                }
            }
        }
    }

    public void setExperiments(Map<String, String> experiments) {
        // A non-empty map replaces the current one; null or empty clears it only if it held
        // something. With no change it returns before scheduling a save; for example, a second
        // empty call returns at once.
        if (experiments != null && !experiments.isEmpty()) {
            this.experiments = experiments;
        } else if (!this.experiments.isEmpty()) {
            this.experiments = Collections.emptyMap();
        } else {
            return;
        }
        scheduleFlush();
    }

    public void addDragEvent(Post newsFeedItem, int playerTime) {
        DragEvent event = new DragEvent(newsFeedItem, playerTime);
        enqueue(clipEvents, event);
    }

    /**
     * Queued in social events on every call; there is no dedupe.
     */
    public void addSocialClick(SocialItem item) {
        SocialClickEvent event = new SocialClickEvent(item.artifactId, item.infraFeedback,
                item.requestId);
        enqueue(socialEvents, event);
    }

    static final String KEY_ARTICLES_CLICKED =
            "FEEDBACK_TRACKER_ARTICLES_CLICKED";

    /**
     * Every event goes through here. With 3 article clicks the threshold is 5, so the fifth
     * pending event across all four lists asks for an immediate send; with 20 clicks it takes 25.
     */
    public final void enqueue(EvictingList<NewsFeedEvent> store, NewsFeedEvent event) {
        store.add(event);
        scheduleFlush();
        int count = pendingSize();
        boolean isUnderClickLimit = isUnderClickLimit();
        final int threshold = isUnderClickLimit ? 5 : 25;
        if (count >= threshold) {
            eventBatcher.scheduleSend(true);
        }
    }

    /**
     * Fills in how long an article's impression has lasted. The scan runs oldest first over at
     * most the last 100 events and stops at the first impression of that article, whether or not
     * it is already measured.
     */
    public final void updateStayDuration(EvictingList<NewsFeedEvent> list, NewsFeedItem item) {
        List<NewsFeedEvent> readOnly = Collections.unmodifiableList(list.items);
        int threshold = readOnly.size();
        // With 250 events the window is indices 150 to 249; with 100 or fewer it is the whole
        // list.
        List<NewsFeedEvent> target = threshold > 100 ? readOnly.subList(threshold - 100, threshold) : readOnly;
        long now = SystemClock.uptimeMillis();
        for (NewsFeedEvent record : target) {
            if (!(record instanceof ImpressionEvent)) {

                continue;
            }

            final ImpressionEvent event = (ImpressionEvent) record;
            final String b = item.info.newsEntryId;
            final String c = event.newsEntryId;

            if (!TextUtils.equals(b, c)) {

                continue;
            }

            final double d = event.duration;

            // A negative startUptime marks an impression restored without start_uptime, so it is
            // left unmeasured.
            if (d >= 0.0 || event.startUptime < 0L) {
                // Already set.
                break;
            }

            // Elapsed uptime in seconds: started at 50,000 ms and now 53,250 ms gives 3.25.
            event.duration = (now - event.startUptime) / 1000.0;
            break;
        }
    }

    public void addPauseEvent(VideoArticle newsFeedItem, int playerTime) {
        // Only the first pause per article is queued until forgetArticle removes the id.
        if (pausedIds.add(newsFeedItem.info.newsEntryId)) {
            PauseEvent event = new PauseEvent(newsFeedItem, playerTime);
            enqueue(videoEvents, event);
        }
    }

    public void addPublisherClick(PublisherInfo publisherInfo) {
        // Publisher events need a placement because PublisherEvent reads placement.value.
        if (publisherInfo.metadata.placement == null) {
            return;
        }

        // The dedupe key is the publisher info's text, kept in the same set as article click ids.
        String key = publisherInfo.toString();
        if (reportedClickIds.add(key)) {
            final PublisherClickEvent event = new PublisherClickEvent(publisherInfo);
            enqueue(videoEvents, event);
        }
    }

    /**
     * Clears every per-article dedupe mark so the article can report again, including both reader
     * mode keys.
     */
    public final void forgetArticle(NewsFeedItem item) {
        String key = item.info.newsEntryId;
        playbackIds.remove(key);
        fullscreenIds.remove(key);
        pausedIds.remove(key);
        reportedClickIds.remove(key);
        reportedStayIds.remove(key);
        reportedShareIds.remove(key);
        dislikeIds.remove(key);
        feedbackIds.remove(key);
        tapToFullIds.remove(key);
        readerModeIds.remove(key + ":t");
        readerModeIds.remove(key + ":f");
        seeAllIds.remove(key);

        // If the impression was reported but not yet acknowledged, the id goes into
        // pendingRemovalIds and the impression marks and request data are kept. Otherwise they are
        // cleared now with a soft clear.
        if (reportedImpressionIds.contains(key) && !ackImpressionIds.contains(key)) {
            pendingRemovalIds.add(key);
        } else {
            pendingRemovalIds.remove(key);
            clearArticleState(key, false);
        }
    }

    public void addArticleClick(NewsFeedItem item, String origin) {
        final String id = item.info.newsEntryId;

        // Only the first click per article counts. The count is saved with apply, which writes
        // asynchronously, then a bus event is posted and the click queued.
        if (reportedClickIds.add(id)) {
            articleClickCount++;
            prefs.edit().putInt(KEY_ARTICLES_CLICKED, articleClickCount).apply();
            EventBus.post(new NewsFeedArticleClickEvent(item.info.type, origin));
            final ClickEvent event = new ClickEvent(item);
            enqueue(events, event);
        }
    }

    public void addLikeEvent(NewsFeedItem item, String value, boolean inBrowser) {
        // Each call is queued, with no dedupe; video articles go to video events and the rest to
        // the main list.
        final OpenOrigin origin =
                inBrowser ? OpenOrigin.WEB_PAGE : OpenOrigin.NATIVE;
        if (item instanceof VideoArticle) {
            final LikeEvent newsFeedEvent =
                    new LikeEvent(item, value, origin.value);
            enqueue(videoEvents, newsFeedEvent);
        } else {
            final LikeEvent newsFeedEvent =
                    new LikeEvent(item, value, origin.value);
            enqueue(events, newsFeedEvent);
        }
    }

    public void addInappropriateFeedback(NewsFeedItem item, List<FeedbackEntry> feedbackReasons,
            boolean inBrowser) {
        final OpenOrigin origin =
                inBrowser ? OpenOrigin.WEB_PAGE : OpenOrigin.NATIVE;
        String key = item.info.newsEntryId;
        // feedbackIds is shared with addNotInterestedFeedback, so the first feedback of either
        // kind on an article blocks the other.
        if (feedbackIds.add(key)) {
            if (item instanceof VideoArticle) {
                enqueue(videoEvents, new FeedbackInappropriateEvent(
                        item, feedbackReasons, origin.value));
            } else {
                enqueue(events, new FeedbackInappropriateEvent(
                        item, feedbackReasons, origin.value));
            }
            // Asks for an immediate send after queuing, whatever the pending count.
            eventBatcher.scheduleSend(true);
        }
    }

    public void addReaderModeToggle(NewsFeedItem item, boolean isOn) {
        // Article "a1" switched on gives "a1:t". Switching off later queues "a1:f" once, and
        // switching on again is not queued.
        final String tag = isOn ? ":t" : ":f";
        String key = item.info.newsEntryId + tag;

        if (readerModeIds.add(key)) {
            enqueue(events, new ReaderModeToggleEvent(item, isOn));
        }
    }

    /**
     * Queued in clip events on every call, unlike addArticleClick, which dedupes.
     */
    public void addClickEvent(ItemWithTitle item) {
        final ClickEvent event = new ClickEvent(item);
        enqueue(clipEvents, event);
    }

    /**
     * A titled item's first showing; later showings of the same id are not queued again.
     */
    public void addImpressionEvent(ItemWithTitle item) {
        if (reportedImpressionIds.add(item.id)) {
            enqueue(clipEvents, new ImpressionEvent(item));
        }
    }

    /**
     * A social feed media click: titled items are queued as clicks, other media are not reported.
     */
    public void reportClick(MediaFile item) {
        if (item instanceof ItemWithTitle) {
            addClickEvent((ItemWithTitle) item);
        }
    }

    public void logVideoClick(Post post, String scenario, long position, String category,
            long duration, long actionTime, String trigger, String source) {
        // The action is "click"; the trigger becomes the play mode and the scenario the play
        // style.
        addPostAction(post, "click", actionTime, source, position, duration, trigger, scenario);
    }

    public void logVideoGestureClick(Post post, String gesture, String scenario, long position,
            String category, long duration, long actionTime, String trigger, String source) {
        // Same as logVideoClick, except that the gesture is the action name.
        addPostAction(post, gesture, actionTime, source, position, duration, trigger, scenario);
    }

    /**
     * Sends what the batcher named by key holds: with wait it keeps to the batcher's interval,
     * without it the send happens at once.
     */
    public void send(String key, boolean wait) {
        // Any key other than KEY_INFO selects the event batcher.
        final FeedbackSendController batcher =
                KEY_INFO.equals(key) ? infoBatcher : eventBatcher;
        batcher.scheduleSend(!wait);
    }

    /**
     * Drops every buffered event and any in-flight snapshot, so nothing logged under the old uid is
     * sent under the new one.
     */
    public final void reset() {
        events.items.clear();
        videoEvents.items.clear();
        socialEvents.items.clear();
        clipEvents.items.clear();
        snapshotEvents = null;
        snapshotVideoEvents = null;
        snapshotClipEvents = null;
        snapshotSocialEvents = null;
        // Counts the change so the state file also drops the events. Dedupe sets and request data
        // are kept.
        scheduleFlush();
    }

    public final boolean isUnderClickLimit() {
        // Same limit of 15 used for the events request flag.
        return articleClickCount < 15;
    }

    public final void sendEventsNow() {
        // The task builds its payload in its constructor, on the calling thread; only the file
        // write runs on the executor. The count captured here lets onPostExecute see later
        // changes.
        EventUploadTask task = new EventUploadTask(pendingCount);
        TaskRunner.execute(AppServices.getExecutor().runner, task, new Void[0]);
    }

    public void addPublisherImpression(PublisherInfo publisherInfo) {
        if (publisherInfo.metadata.placement == null) {
            return;
        }

        String key = publisherInfo.toString();
        // Publisher keys share reportedImpressionIds with article and titled item ids.
        if (reportedImpressionIds.add(key)) {
            final PublisherImpressionEvent newsFeedEvent =
                    new PublisherImpressionEvent(publisherInfo);
            enqueue(videoEvents, newsFeedEvent);
        }
    }

    public void addTopNewsGroupClick(String newsEntryId) {
        enqueue(events, new TopNewsGroupClickEvent(newsEntryId));
    }

    public void addRefresh(String requestId, String accessType) {
        enqueue(events, new RefreshEvent(requestId, accessType));
    }

    /**
     * Follow and unfollow are queued on every call with no dedupe, but only for publishers with a
     * placement.
     */
    public void addPublisherFollow(PublisherInfo publisherInfo) {
        if (publisherInfo.metadata.placement == null) {
            return;
        }

        final PublisherFollowEvent event = new PublisherFollowEvent(publisherInfo);
        enqueue(videoEvents, event);
    }

    public final void scheduleFlush() {
        // Changes made before restore are not counted and reach the file only with a later change.
        if (!configured) return;
        // The first change after a write posts message 3 in 5 seconds; later ones only add to the
        // count. Three enqueues within 2 s give one write, 5 s after the first, with countAtStart
        // 3.
        if (pendingCount == 0) {
            uiHandler.sendEmptyMessageDelayed(3, TimeUnit.SECONDS.toMillis(5L));
        }
        pendingCount += 1;
    }

    public void addPauseEventFromStream(Post post, int playerTime) {
        // Queued in clip events on every call, unlike addPauseEvent, which dedupes per article.
        enqueue(clipEvents, new PauseEvent(post, playerTime));
    }

    public void addNotInterestedFeedback(NewsFeedItem item, List<FeedbackEntry> feedbackReasons, boolean inBrowser) {
        final OpenOrigin origin =
                inBrowser ? OpenOrigin.WEB_PAGE : OpenOrigin.NATIVE;
        String key = item.info.newsEntryId;
        // Shares feedbackIds with addInappropriateFeedback, so only the first feedback on an
        // article is queued.
        if (feedbackIds.add(key)) {
            if (item instanceof VideoArticle) {
                enqueue(videoEvents, new FeedbackNotInterestedEvent(item, feedbackReasons, origin.value));
            } else {
                enqueue(events, new FeedbackNotInterestedEvent(
                        item, feedbackReasons, origin.value));
            }
            eventBatcher.scheduleSend(true);
        }
    }

    public void addPublisherUnfollow(PublisherInfo publisherInfo) {
        if (publisherInfo.metadata.placement == null) {
            return;
        }

        final PublisherUnfollowEvent event = new PublisherUnfollowEvent(publisherInfo);
        enqueue(videoEvents, event);
    }

    public final void uploadSessionInfo() {
        // Returns while there is no session or while an info upload is in flight.
        if (session == null) return;
        if (uploading) return;
        uploading = true;
        logger.log(EventLogger.Category.NEWSFEED, 3);

        SessionParamsBuilder request = requestFactory.newReportRequest(session);
        // The info body is built fresh from the session, not taken from commonParams.
        JSONObject info = SessionParamsBuilder.buildSessionParams(session);
        synchronized(lock) {
        }
        if (holder.hasValue()) {
            ConfigHolder config = (ConfigHolder) holder.get();
            config.flush();
        }
        FeedUpdateListener callback = new SessionCallback();
        URL url = request.deviceInfo.endpoint.primaryUrl;
        Uri.Builder builder = new Uri.Builder();
        // The endpoint's scheme, authority and path with log_session_info appended; rts is the
        // send time in whole seconds.
        builder.scheme(url.getProtocol()).encodedAuthority(url.getAuthority())
                .encodedPath(url.getPath())
                .appendEncodedPath("log_session_info")
                .appendQueryParameter("features", String.valueOf(request.deviceInfo.type))
                .appendQueryParameter("rts", String.valueOf(System.currentTimeMillis() / 1000L));
        UploadRequest upload = new UploadRequest(builder.build().toString(), info.toString());
        request.preferences.onItemAction(upload, new FeedUploadCallback(callback));
    }

    /**
     * Ends a session info upload. It frees the next upload and reports success, final failure or
     * retry to the info batcher; on success it sets pendingDayReset.
     */
    private class SessionCallback implements FeedUpdateListener {
        @Override // FeedUpdateListener
        public void onFeedUpdated(boolean value, boolean canRetry) {
            uploading = false;
            if (value) {
                logger.log(EventLogger.Category.NEWSFEED, 4);
                infoBatcher.onSendSucceeded();
                pendingDayReset = true;
            } else if (!canRetry) {
                infoBatcher.onSendFailed();
            } else {
                infoBatcher.onSendRetryAfterDelay();
            }
        }
    }

    /**
     * Writes the whole logger state to the newsfeedback file. The payload is built in the
     * constructor, so the lists are read on the calling thread, and version 9 matches the highest
     * branch FeedbackConfigFetchTask reads.
     */
    public class EventUploadTask extends AsyncTask<Void, Void, Void> {

        public final int countAtStart;
        public final JSONObject payload;

        public EventUploadTask(int countAtStart) {
            this.countAtStart = countAtStart;
            this.payload = new JSONObject();
            // A JSONException stops filling here; the keys already put are still written.
            try {
                payload.put("version", 9);
                payload.put("events", eventsToJson(events));
                payload.put("video_events", eventsToJson(videoEvents));
                payload.put("clip_events", eventsToJson(clipEvents));
                payload.put("social_events", eventsToJson(socialEvents));
                payload.put("report_click", idsToJson(reportedClickIds));
                payload.put("report_imp", idsToJson(reportedImpressionIds));
                payload.put("ack_imp", idsToJson(ackImpressionIds));
                payload.put("report_stay", idsToJson(reportedStayIds));
                payload.put("report_share", idsToJson(reportedShareIds));
                // Copies the experiments map into a JSON object.
                payload.put("experiments", new JSONObject(experiments));
                payload.put("report_dislike", idsToJson(dislikeIds));
                payload.put("report_feedback", idsToJson(feedbackIds));
                payload.put("request_data", requestDataToJson(requestDataStore));
                payload.put("browser_tap_to_full", idsToJson(tapToFullIds));
                payload.put("omnibar_reader_mode", idsToJson(readerModeIds));
                payload.put("article_page_see_all", idsToJson(seeAllIds));
            } catch (JSONException e) {
                // Nothing to do.
            }
        }

        public final JSONArray eventsToJson(Iterable<NewsFeedEvent> events) throws JSONException {
            JSONArray array = new JSONArray();
            for (NewsFeedEvent item : events) {
                JSONObject json = new JSONObject();
                item.toJson(json);
                array.put(json);
            }
            return array;
        }

        /**
         * Fills from the end backwards: a set of three iterates into indices 2, 1, 0, so the array
         * is in reverse iteration order.
         */
        public final JSONArray idsToJson(Set<String> ids) throws JSONException {
            JSONArray array = new JSONArray();
            int i = ids.size();
            for (String id : ids) {
                array.put(--i, id);
            }
            return array;
        }

        /**
         * Only included entries, at most 400; which ones fit depends on HashMap iteration order.
         * moreId, hotTopicId and category are not written.
         */
        public final JSONObject requestDataToJson(CacheStore store) throws JSONException {
            JSONObject object = new JSONObject();
            JSONObject containers = new JSONObject();
            int count = 0;
            for (Map.Entry<String, CacheStore.CacheEntry> entry : store.entries.entrySet()) {
                CacheStore.CacheEntry value = entry.getValue();
                if (!value.included) continue;
                JSONObject item = new JSONObject();
                item.put("type", value.type);
                item.put("request_id", value.requestId);
                containers.put(entry.getKey(), item);
                if (++count >= 400) {
                    break;
                }
            }
            object.put("articles", containers);
            return object;
        }

        @Override // AsyncTask
        public Void doInBackground(Void... ignored) {
            // Same file name FeedbackConfigFetchTask loads.
            FileCopier.saveJsonFile(payload, "newsfeedback");
            return null;
        }

        @Override // AsyncTask
        public void onPostExecute(Void ignored) {
            // More scheduleFlush calls after capture mean unsaved changes. For example, captured 3
            // and now 5: the count resets to 0, and scheduleFlush posts a new delayed write and
            // sets it to 1.
            boolean haveMore = pendingCount > countAtStart;
            pendingCount = 0;
            if (haveMore) {
                scheduleFlush();
            }
        }
    }

    /**
     * Restores the state that EventUploadTask writes: reads the file on the executor, then merges
     * it on the main thread.
     */
    public class FeedbackConfigFetchTask extends AsyncTask<Void, Void, JSONObject> {

        @Override // AsyncTask
        public JSONObject doInBackground(Void... params) {
            return FileCopier.loadJsonFile("newsfeedback");
        }

        /**
         * Adds to the existing set, so ids recorded before the restore finished are kept.
         */
        public void addIdsFrom(JSONArray array, Set<String> set) throws JSONException {
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        }

        /**
         * Restored events are appended after any already queued. An unknown name, or a type
         * without a case here, is skipped, and a malformed entry throws and ends the restore.
         */
        public void parseEvents(JSONArray eventsJson, EvictingList<NewsFeedEvent> set)
                throws JSONException {
            int threshold = set.size();
            // Reserves at most maxSize slots: 10 queued plus 995 saved in a 1000-slot list
            // reserves 1000.
            int realSize = Math.min(threshold + eventsJson.length(), set.maxSize);
            set.items.ensureCapacity(realSize);
            for (int i = 0; i < eventsJson.length(); i++) {
                JSONObject item = eventsJson.getJSONObject(i);
                NewsFeedEvent event;
                String typeName = item.getString("event_type");
                EventType type = null;
                for (EventType candidate : EventType.values()) {
                    if (candidate.eventName.equals(typeName)) {
                        type = candidate;
                        break;
                    }
                }
                if (type != null) {
                    switch (type) {
                        case IMPRESSION:
                            event = new ImpressionEvent(item);
                            break;

                        case APP_STAY:
                            event = new AppStayEvent(item);
                            break;

                        case CLICK:
                            event = new ClickEvent(item);
                            break;

                        case PAUSE:
                            event = new PauseEvent(item);
                            break;

                        case FULLSCREEN:
                            event = new FullscreenEvent(item);
                            break;

                        case PLAYING_STOP:
                            event = new PlayingStopEvent(item);
                            break;

                        // post_action entries are split by their action: "share_success" gives
                        // ShareResultEvent, "report" gives ReportActionEvent, anything else a
                        // plain PostActionEvent.
                        case POST_ACTION: {
                            final String action = item.optString("action");
                            if ("share".equals(action)
                                    || "share_failed".equals(action)
                                    || "share_success".equals(action)) {
                                event = new ShareResultEvent(item);
                            } else if ("report".equals(action)) {
                                event = new ReportActionEvent(item);
                            } else {
                                event = new PostActionEvent(item);
                            }
                            break;
                        }

                        case DRAG:
                            event = new DragEvent(item);
                            break;

                        case LOAD_MORE:
                            event = new LoadMoreEvent(item);
                            break;

                        case REFRESH:
                            event = new RefreshEvent(item);
                            break;

                        case SHARE:
                            event = new ShareTapEvent(item);
                            break;

                        case STAY:
                            event = new StayEvent(item);
                            break;

                        case LIKE:
                            event = new LikeEvent(item);
                            break;

                        case DISLIKE:
                            event = new DislikeEvent(item);
                            break;

                        case FEEDBACK_NOT_INTERESTED:
                            event = new FeedbackNotInterestedEvent(item);
                            break;

                        case FEEDBACK_INAPPROPRIATE:
                            event = new FeedbackInappropriateEvent(item);
                            break;

                        case PUBLISHER_IMPRESSION:
                            event = new PublisherImpressionEvent(item);
                            break;

                        case PUBLISHER_CLICK:
                            event = new PublisherClickEvent(item);
                            break;

                        case PUBLISHER_FOLLOW:
                            event = new PublisherFollowEvent(item);
                            break;

                        case PUBLISHER_UNFOLLOW:
                            event = new PublisherUnfollowEvent(item);
                            break;

                        case BROWSER_TAP_TO_FULL:
                            event = new TapToFullEvent(item);
                            break;

                        case OMNIBAR_TOGGLE_READER_MODE:
                            event = new ReaderModeToggleEvent(item);
                            break;

                        case ARTICLE_PAGE_SEE_ALL_CLICK:
                            event = new SeeAllClickEvent(item);
                            break;

                        case SOCIAL_CLICKED:
                            event = new SocialClickEvent(item);
                            break;

                        default:
                            event = null;
                            break;
                    }
                } else {
                    event = null;
                }
                if (event != null) {
                    set.add(event);
                }
            }
        }

        /**
         * Restored entries hold only type and request id and are marked included. Keys already in
         * the store keep their current entry.
         */
        public void parseRequestData(JSONObject fields, CacheStore store)
                throws JSONException {
            JSONObject containers = fields.getJSONObject("articles");
            Iterator<?> iter = containers.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                JSONObject item = containers.getJSONObject(key);
                String type = item.getString("type");
                String requestId = item.getString("request_id");
                if (!store.entries.containsKey(key)) {
                    CacheStore.CacheEntry value
                            = new CacheStore.CacheEntry(type, requestId, null, null, null);
                    value.included = true;
                    store.entries.put(key, value);
                }
            }
        }

        /**
         * Sections are read by version, so an older file fills what it has: version 5 restores
         * events, click and impression ids, stay and share ids, video events, experiments, and
         * dislike and feedback ids. A missing required key throws and skips the later sections.
         */
        @Override // AsyncTask
        public void onPostExecute(JSONObject fields) {
            if (fields != null) {
                try {
                    int version = fields.getInt("version");
                    if (version >= 1) {
                        parseEvents(fields.getJSONArray("events"), events);
                        addIdsFrom(fields.getJSONArray("report_click"), reportedClickIds);
                        addIdsFrom(fields.getJSONArray("report_imp"), reportedImpressionIds);
                        addIdsFrom(fields.getJSONArray("ack_imp"), ackImpressionIds);
                    }

                    if (version >= 2) {
                        addIdsFrom(fields.getJSONArray("report_stay"), reportedStayIds);
                        addIdsFrom(fields.getJSONArray("report_share"), reportedShareIds);
                    }

                    if (version >= 3) {
                        parseEvents(fields.getJSONArray("video_events"), videoEvents);
                    }

                    // Saved experiments are used only if none were set before the restore.
                    if (version >= 4 && experiments.isEmpty()) {
                        JSONObject json = fields.getJSONObject("experiments");
                        Iterator<?> iter = json.keys();
                        HashMap<String, String> data = new HashMap<>();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            data.put(key, json.getString(key));
                        }
                        experiments = data;
                    }

                    if (version >= 5) {
                        addIdsFrom(fields.getJSONArray("report_dislike"), dislikeIds);
                        addIdsFrom(fields.getJSONArray("report_feedback"), feedbackIds);
                    }

                    if (version >= 6) {
                        parseRequestData(fields.getJSONObject("request_data"), requestDataStore);
                    }

                    if (version >= 7) {
                        addIdsFrom(fields.getJSONArray("browser_tap_to_full"), tapToFullIds);
                        addIdsFrom(fields.getJSONArray("omnibar_reader_mode"), readerModeIds);
                        addIdsFrom(fields.getJSONArray("article_page_see_all"), seeAllIds);
                    }

                    if (version >= 8) {
                        parseEvents(fields.getJSONArray("clip_events"), clipEvents);
                    }

                    if (version >= 9) {
                        parseEvents(fields.getJSONArray("social_events"), socialEvents);
                    }
                } catch (JSONException e) {
                    // Fail silently.
                }
            }
            // Set even when there is no file or parsing failed, so logging goes on with whatever
            // was restored.
            configured = true;

            // Replays the lists attached before restore, now that onFeedUpdated accepts them.
            for (ArticleList list : pendingSources) {
                onFeedUpdated(list.snapshot());
            }
            pendingSources.clear();
            // Without a session the first send waits for the account listener.
            if (session != null) {
                eventBatcher.scheduleSend(false);
            }
        }
    }

    /**
     * The articles this session has shown, keyed by article id, with the type and request id the
     * server gave each. Entries whose impression the server acknowledged are included in the
     * request data sent with feed requests and saved with the events.
     */
    public static class CacheStore {

        /**
         * included starts false and becomes true through markAcked(…, true) or a restore. moreId,
         * hotTopicId and category stay in memory; only type and request id are written.
         */
        public static class CacheEntry {
            public final String type;
            public final String requestId;
            public final String moreId;
            public final String hotTopicId;
            public final String category;
            public boolean included;

            public CacheEntry(String type, String requestId, String moreId, String hotTopicId,
                    String category) {
                this.type = type;
                this.requestId = requestId;
                this.moreId = moreId;
                this.hotTopicId = hotTopicId;
                this.category = category;
            }
        }

        public final Map<String, CacheEntry> entries = new HashMap<>();

        public void addItem(NewsFeedItem item) {
            ArticleKey info = item.info;
            // The first record for an id wins; later items with the same id change nothing.
            if (!entries.containsKey(info.newsEntryId)) {
                entries.put(info.newsEntryId, new CacheEntry(info.type, info.requestId, info.moreId,
                        info.hotTopicId, info.category));
            }
        }

        public void addStub(ArticleStub stub) {
            if (!entries.containsKey(stub.articleId)) {
                entries.put(stub.articleId, new CacheEntry(stub.type, stub.requestId, null, null, null));
            }
        }

        public void addGroup(ArticleGroup group) {
            // Groups are keyed by secondaryId and take their request id from the group's info.
            if (!entries.containsKey(group.secondaryId)) {
                entries.put(group.secondaryId, new CacheEntry(group.type, group.info.requestId,
                        group.moreId, null, null));
            }
        }

        /**
         * Ids not in the store are ignored.
         */
        public void markAcked(String articleId, boolean acked) {
            CacheEntry entry = entries.get(articleId);
            if (entry != null) {
                entry.included = acked;
            }
        }

        /**
         * Drops the article from the request data: a hard drop forgets the entry, otherwise it
         * stays known but is left out until acknowledged again.
         */
        public void setIncluded(String articleId, boolean hard) {
            if (hard) {
                entries.remove(articleId);
            } else {
                markAcked(articleId, false);
            }
        }

        /**
         * The request data of the included entries, the same for every article asked about.
         */
        public JSONObject getRequestData(String articleId) {
            JSONObject body = new JSONObject();
            JSONObject articles = new JSONObject();
            try {
                // Excluded entries are skipped, so an article counts only after its impression was
                // acknowledged or its entry restored.
                for (Map.Entry<String, CacheEntry> entry : entries.entrySet()) {
                    CacheEntry value = entry.getValue();
                    if (!value.included) continue;
                    JSONObject item = new JSONObject();
                    item.put("type", value.type);
                    item.put("request_id", value.requestId);
                    articles.put(entry.getKey(), item);
                }
                JSONObject requestData = new JSONObject();
                requestData.put("articles", articles);
                body.put("request_data", requestData);
            } catch (JSONException e) {
                // Only a null article id fails here; the body keeps what was added before it.
            }
            return body;
        }

        public String getRequestBody(NewsTabFeedSpec spec) {
            // The spec is not used; the body is the same for every caller.
            return getRequestData(null).toString();
        }

        public String getKey(NewsTabFeedSpec spec) {
            // The key is the body text itself, so any two specs get the same key while the
            // included entries stay unchanged.
            return getRequestBody(spec);
        }
    }
}
