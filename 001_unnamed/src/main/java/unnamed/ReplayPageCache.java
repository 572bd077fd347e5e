/*
 * Keeps a process-wide LRU cache of at most three video pages keyed by URI, creating a page and
 * its player on first lookup. A URI with the query "replay=true" loads through a looping
 * progressive media source; any other URI is loaded directly by the renderer. When a page leaves
 * the cache, its pending engagement data is sent and its player is detached and released. The
 * static helpers create the singleton lazily from the application context. While no instance
 * exists, the read-only helpers return false or null, or do nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;
import android.util.Pair;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.opera.mini.nativc.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ReplayPageCache {
    /**
     * Assigned by getPage or getReplayPage on their first call and never cleared by this class.
     */
    public static ReplayPageCache instance;

    public LruCache<Uri, ContentEngagementTracker> pages;
    public boolean cacheEnabled = true;
    public boolean replayEnabled;

    public ReplayPageCache(Context context) {
        // LruCache counts entries here, so at most three pages are held. Fetching a fourth URI
        // evicts the least recently used page, and entryRemoved then releases its player.
        int maxSize = 3;
        pages = new LruCache<Uri, ContentEngagementTracker>(maxSize) {
            // LruCache.get calls this on a miss. The page's logger is deactivated and the player
            // is rewound to 0 before loading, and its finish, error and replay hooks are wired
            // before it is returned.
            @Override public ContentEngagementTracker create(Uri uri) {
                FeedManager feedManager = AppServices.getSessionRegistry().getFeedManager();

                ContentEngagementTracker page = new ContentEngagementTracker(context, feedManager);
                PageRenderer renderer = page.player;
                LoopingMediaSource replaySource = null;
                if ("true".equals(uri.getQueryParameter("replay")))
                    replaySource = createReplaySource(uri);

                page.eventLogger.setActive(false);
                renderer.seekTo(0L);

                // Load the MediaSource either from the "replay" mechanism or directly from the URL.
                if (replaySource != null) {
                    renderer.mediaSource = replaySource;
                    // A replay source is assigned to the renderer and prepared directly instead of
                    // going through load(uri).
                    renderer.resetPosition = false;
                    renderer.prepare();
                    page.eventLogger.loading = false;
                } else {
                    renderer.load(uri);
                    page.eventLogger.loading = false;
                }

                // Register callbacks.
                page.eventLogger.replayTarget = new ReplayListener(page);
                page.eventLogger.onFinish = page::pause2;
                page.eventLogger.onError = page::reportError;

                return page;
            }

            /** Releases the player of a page that leaves the cache. */
            @Override public void entryRemoved(boolean evicted, Uri uri, ContentEngagementTracker oldPage, ContentEngagementTracker newPage) {
                // Runs on eviction as well as on explicit removal or replacement. Pending data is
                // sent first because the player is released right after.
                if (!oldPage.isEmpty())
                    oldPage.sendAndReset();

                PageRenderer renderer = oldPage.player;
                renderer.setAttached(false);
                renderer.listeners.clear();
                renderer.surface = null;
                renderer.release();
                renderer.setPrepared(false);
            }
        };
    }

    /**
     * Never returns null, because a miss makes the cache build the page through create.
     */
    public static ContentEngagementTracker getPage(Context context, Uri uri) {
        if (instance == null)
            instance = new ReplayPageCache(context.getApplicationContext());
        return instance.fetch(uri);
    }

    public static ContentEngagementTracker getPageForItem(Context context, Post.Video item) {
        Uri uri = item.uri;
        // Items longer than videoReplayLimit use the plain URI; items of equal or shorter length
        // get replay=true. Because the two forms are different keys, one item never shares a cache
        // entry with its other form.
        uri = ClipConfigStore.getInstance().loadConfig().videoReplayLimit < item.duration
                ? uri  // <- general page
                : uri.buildUpon().appendQueryParameter("replay", "true").build();   // <- custom "replay" uri
        return getPage(context, uri);
    }

    public static boolean isCacheEnabled() {
        if (instance == null) return false;
        return instance.cacheEnabled;
    }

    /**
     * Unlike getPage, this does not create a page on a miss; it returns null when the URI is not
     * cached.
     */
    public static ContentEngagementTracker getReplayPage(Context context, Uri uri) {
        if (instance == null)
            instance = new ReplayPageCache(context.getApplicationContext());
        return instance.getIfCached(uri);
    }

    public static ContentEngagementTracker getReplayPageForItem(Context context, Post.Video item) {
        Uri uri = item.uri;
        // Uses the same key rule as getPageForItem. For example, with a limit of 30 and a duration
        // of 30 the replay URI is used, so this lookup finds the entry created there.
        uri = ClipConfigStore.getInstance().loadConfig().videoReplayLimit < item.duration
                ? uri  // <- general page
                : uri.buildUpon().appendQueryParameter("replay", "true").build();
        return getReplayPage(context, uri);
    }

    public static boolean isReplayEnabled() {
        if (instance == null) return false;
        return instance.replayEnabled;
    }

    public static void refreshAll() {
        if (instance == null) return;
        // Iterates a snapshot so that calls on the pages run without walking the cache's live map.
        Map<Uri, ContentEngagementTracker> map = instance.pages.snapshot();
        for (ContentEngagementTracker page : map.values()) {
            page.finishIfNeeded();
        }
    }

    /**
     * Each page contributes at most one entry, keyed by its event name. Pages with no event are
     * skipped, a JSONException skips only that page, and a later page with the same key overwrites
     * an earlier one.
     */
    public static JSONObject toJson() {
        if (instance == null) return null;

        JSONObject json = new JSONObject();
        Map<Uri, ContentEngagementTracker> map = instance.pages.snapshot();
        for (ContentEngagementTracker page : map.values()) {
            try {
                GenericPair<String, JSONObject> event = page.buildEvent();
                if (event == null) continue;
                json.put(event.first, event.second);
            } catch (JSONException ignored) { }
        }

        return json;
    }

    public final ContentEngagementTracker fetch(Uri uri) {
        // get also marks the entry as most recently used and creates it on a miss.
        return instance.pages.get(uri);
    }

    public final LoopingMediaSource createReplaySource(Uri uri) {
        DefaultBandwidthMeter listener = new DefaultBandwidthMeter.Builder(AppServices.appContext).build();
        Context context = AppServices.appContext;

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name_title)), listener);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Wrapped in LoopingMediaSource so playback restarts at the end without limit.
        MediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        return new LoopingMediaSource(source);
    }

    public final ContentEngagementTracker getIfCached(Uri uri) {
        // Checks the snapshot first because pages.get alone would create a page on a miss. The
        // lock keeps the check and the read together for any other code that locks the same cache.
        synchronized (instance.pages) {
            if (instance.pages.snapshot().containsKey(uri))
                return instance.pages.get(uri);
        }
        return null;
    }
}
