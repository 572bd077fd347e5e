/*
 * Extends a video player to measure how long one feed item plays and to report it. setRequest
 * binds the item, and pause opens a timed span while the player is loading. seekTo, stop, pause2
 * and reportError fold the open span into accumulatedTime; a resumeTime of 0 means no span is
 * open. sendAndReset and reportError pass the totals to FeedManager.logVideoPlayback, and
 * sendAndReset then zeroes the counters and drops the item. buildEvent turns the latest
 * EngagementSnapshot into a JSON event keyed by request id.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentEngagementTracker
extends VideoPlayer {
    /**
     * Milliseconds of closed play spans for the current item.
     */
    public long accumulatedTime;
    public long adPlayTime;
    public long bufferTime;
    public boolean finished;
    public long loadTime;
    public float progressFraction;
    public ItemModel request;
    public TrackEvent requestType;
    public FeedManager reporter;
    public final NewsFeedEventLogger settings;
    /**
     * Wall-clock time when the current play span began, or 0 when no span is open.
     */
    public long resumeTime;
    public boolean running;
    public long startTime;
    /**
     * Last captured snapshot. It survives sendAndReset, so buildEvent can still report it after
     * the counters are cleared.
     */
    public EngagementSnapshot snapshot;
    public TrackSource source;
    public StopWatch timeSpent;

    public ContentEngagementTracker(Context context, FeedManager newsFeedPresenter) {
        super(context);
        this.running = true;
        this.timeSpent = new StopWatch();
        this.reporter = newsFeedPresenter;
        // Watch time is only counted while the feed's event logging is enabled.
        this.settings = newsFeedPresenter.statsTracker;
    }

    public static long setStartTime(ContentEngagementTracker tracker, long startTime) {
        tracker.startTime = startTime;
        return startTime;
    }

    public static boolean isRunning(ContentEngagementTracker tracker) {
        return tracker.running;
    }

    public static long getLoadTime(ContentEngagementTracker tracker) {
        return tracker.loadTime;
    }

    public static long getResumeTime(ContentEngagementTracker tracker) {
        return tracker.resumeTime;
    }

    public static float getProgressFraction(ContentEngagementTracker tracker) {
        return tracker.progressFraction;
    }

    public static long getBufferTime(ContentEngagementTracker tracker) {
        return tracker.bufferTime;
    }

    /**
     * The snapshot is taken first because it reads getPlayTime, which the reset below zeroes. The
     * item is cleared afterwards, so a second call returns early.
     */
    public final void sendAndReset() {
        if (this.request == null) {
            return;
        }
        this.snapshot = new EngagementSnapshot(this.request);
        this.reporter.logVideoPlayback(this.request.value, this.accumulatedTime, this.request.getElapsedTime(), this.requestType == TrackEvent.AUTO, this.source.name, null);
        this.running = true;
        // After this, isEmpty is true until new time is recorded.
        this.loadTime = this.bufferTime = this.adPlayTime = this.startTime = this.accumulatedTime = 0L;
        ItemModel itemModel = this.request;
        if (itemModel != null) {
            itemModel.run();
            this.request = null;
        }
    }

    @Override
    public void pause() {
        // super.pause() starts playback (see VideoPlayer.pause), so the play span starts here.
        // Does nothing while playing.
        if (this.isPlaying()) {
            return;
        }
        // A new span opens only when the player is loading; timeSpent, resumeTime and startTime
        // all start from now.
        if (this.isLoading()) {
            this.timeSpent.start();
            this.resumeTime = System.currentTimeMillis();
            this.startTime = System.currentTimeMillis();
        }
        super.pause();
    }

    @Override
    public void seekTo(long position) {
        super.seekTo(position);
        // Add the time played since the last resume
        if (this.settings.enabled && this.isPlaying() && this.resumeTime > 0L) {
            long now = System.currentTimeMillis();
            this.accumulatedTime = this.accumulatedTime + (now - this.resumeTime);
            // resumeTime moves to now so the same interval is not counted twice. Example:
            // resumeTime 10,000 and now 13,500 adds 3,500 ms, and resumeTime becomes 13,500.
            this.resumeTime = now;
        }
    }

    @Override
    public void stop() {
        // Unlike seekTo, this also requires loading, skips the settings.enabled check and leaves
        // resumeTime unchanged.
        if (this.isLoading() && this.isPlaying() && this.resumeTime > 0L) {
            this.accumulatedTime = this.accumulatedTime + (System.currentTimeMillis() - this.resumeTime);
            this.timeSpent.stop();
        }
        super.stop();
    }

    /**
     * Reports only when an item is bound and some time has been recorded.
     */
    public void finishIfNeeded() {
        if (this.request != null && !this.isEmpty()) {
            this.sendAndReset();
        }
    }

    /**
     * Includes the span that is still open. Example: accumulatedTime 5,000, resumeTime 20,000 and
     * a clock of 23,000 give 8,000 ms.
     */
    public long getPlayTime() {
        if (this.isPlaying() && this.resumeTime > 0L) {
            return System.currentTimeMillis() + this.accumulatedTime - this.resumeTime;
        }
        return this.accumulatedTime;
    }

    public final boolean isEmpty() {
        return this.accumulatedTime + this.adPlayTime + this.bufferTime + this.loadTime == 0L;
    }

    /**
     * Refreshes the snapshot while a bound item has data; otherwise it falls back to the last
     * snapshot. Returns null when no snapshot was ever taken.
     */
    public GenericPair<String, JSONObject> buildEvent() throws JSONException {
        if (this.request != null && !this.isEmpty()) {
            this.snapshot = new EngagementSnapshot(this.request);
        }
        if (this.snapshot == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("request_id", this.snapshot.requestId);
        json.put("timestamp", this.snapshot.timestamp);
        json.put("play_time", this.snapshot.playTime);
        json.put("liked", this.snapshot.liked);
        json.put("disliked", this.snapshot.disliked);
        json.put("favored", this.snapshot.favored);
        json.put("commented", this.snapshot.commented);
        json.put("shared", this.snapshot.shared);
        return new GenericPair<>(this.snapshot.requestId, json);
    }

    /**
     * Returns false when no item is bound. Unlike sendAndReset, it keeps the item and the
     * counters.
     */
    public boolean reportError(Exception exception) {
        if (this.request == null) {
            return false;
        }
        if (this.settings.enabled && this.resumeTime > 0L) {
            this.accumulatedTime = this.accumulatedTime + (System.currentTimeMillis() - this.resumeTime);
        }
        this.running = false;
        this.timeSpent.stop();
        this.resumeTime = 0L;
        FeedManager newsFeedPresenter = this.reporter;
        ItemModel itemModel = this.request;
        long playTime = this.accumulatedTime;
        long duration = itemModel.getElapsedTime();
        TrackEvent trackEvent = this.requestType;
        boolean isAuto = true;
        if (trackEvent != TrackEvent.AUTO) {
            isAuto = false;
        }
        TrackSource trackSource = this.source;
        // Prefers the text of the wrapped cause over the exception's own text.
        String cause = exception.getCause() != null ? exception.getCause().toString() : exception.toString();
        newsFeedPresenter.logVideoPlayback(itemModel.value, playTime, duration, isAuto, trackSource.name, cause);
        return true;
    }

    /**
     * Closes the span without checking settings.enabled and marks the tracker as not running.
     */
    public void pause2() {
        this.accumulatedTime = this.accumulatedTime + (System.currentTimeMillis() - this.resumeTime);
        this.running = false;
        this.resumeTime = 0L;
        StopWatch stopWatch = this.timeSpent;
        if (stopWatch != null) {
            stopWatch.stop();
        }
    }

    public void onFinished(OnResultCallback callback, Void result) {
        this.finished = true;
        callback.onResult(result);
    }

    /**
     * Must be called before sendAndReset or reportError, which read request, requestType and
     * source.
     */
    public void setRequest(ItemModel itemModel, TrackEvent trackEvent, TrackSource trackSource) {
        this.request = itemModel;
        this.requestType = trackEvent;
        this.source = trackSource;
    }

    /**
     * Freezes the engagement values when it is built. timestamp and playTime are truncated to
     * whole seconds, so 8,999 ms becomes 8.
     */
    public class EngagementSnapshot {
        public final boolean commented;
        public final boolean disliked;
        public final boolean favored;
        public final boolean liked;
        public final long playTime;
        public final String requestId;
        public final String sessionId;
        public final boolean shared;
        public final long timestamp;

        public EngagementSnapshot(ItemModel itemModel) {
            this.requestId = itemModel.value.requestId;
            this.sessionId = itemModel.value.sessionId;
            this.timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            this.playTime = TimeUnit.MILLISECONDS.toSeconds(ContentEngagementTracker.this.getPlayTime());
            // Reactions come from the tracker's current request rather than the argument; each
            // passes one bit, 1<<16 through 1<<20, to hasFlag.
            this.liked = ContentEngagementTracker.this.request.hasFlag(65536);
            this.disliked = ContentEngagementTracker.this.request.hasFlag(131072);
            this.favored = ContentEngagementTracker.this.request.hasFlag(262144);
            this.commented = ContentEngagementTracker.this.request.hasFlag(524288);
            this.shared = ContentEngagementTracker.this.request.hasFlag(1048576);
        }
    }

}
