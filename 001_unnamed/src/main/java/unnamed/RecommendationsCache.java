/*
 * Holds weak references to news feed views so they can be reused without being kept alive. A
 * section found by id is returned only when it is a live RecommendationsSection created for the
 * same key, and a live section with a mismatched key is destroyed. The class also wraps each feed
 * host in a bottom section at most once while that wrapper stays reachable, builds read-more
 * actions, and pauses or resumes every cached section. Resuming runs any refresh that was flagged
 * as requested.
 */
package unnamed;

import android.webkit.ValueCallback;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.recommendations.RecommendationsSection;
import com.opera.android.recommendations.monitoring.ReadMoreEvent;
import com.opera.android.utilities.ProcessInfoProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RecommendationsCache {

    /**
     * Pairs a weakly held section with the key it was created for, which findSection compares.
     */
    public static class SectionEntry {
        public final WeakReference<NewsFeedView> sectionRef;
        public final Object key;

        public SectionEntry(NewsFeedView section, Object key) {
            this.sectionRef = new WeakReference<>(section);
            this.key = key;
        }
    }

    public static class CountsProvider implements Bounds {
        /**
         * The config instance is captured when the provider is created, and its bounds are read
         * again on each getter call.
         */
        public final NewsFeedConfig source = NewsFeedConfig.getInstance();

        @Override
        public int getLower() {
            return source.getLower();
        }

        @Override
        public int getUpper() {
            return source.getUpper();
        }
    }

    public final HashMap<String, SectionEntry> sections = new HashMap<>();
    /**
     * Keys and values are both weak. An entry disappears once its host is collected, and a wrapper
     * can be collected while its host still lives, in which case wrap builds a new one.
     */
    public WeakHashMap<FeedHost, WeakReference<RecommendationsBottomSection>> wrappers = new WeakHashMap<>();

    public final Map<NewsTab, WeakReference<NewsSectionView>> sectionCache = new HashMap<>();
    public final Map<CategoryItem, WeakReference<ClickHandlerHolder>> feedCache = new HashMap<>();
    public final Map<NewsTab, WeakReference<NewsCardView>> cardCache = new HashMap<>();
    /**
     * Created only in the browser process and null everywhere else.
     */
    public final ItemListCallback tracker;

    public final RecommendationsSection findSection(String id, Object key) {
        SectionEntry entry = sections.get(id);
        NewsFeedView section = entry == null ? null : entry.sectionRef.get();
        // A missing id and a collected section both give null.
        if (section == null) return null;

        // A hit needs a RecommendationsSection that is not destroyed and whose stored key equals
        // the given key. The key passed in must be non-null.
        if (section instanceof RecommendationsSection
                && !((RecommendationsSection) section).destroyed
                && key.equals(entry.key)) {
            return (RecommendationsSection) section;
        } else {
            // On a key mismatch a still-live section is destroyed, so the caller builds a fresh
            // one. The stale entry itself stays in the map.
            if (section instanceof RecommendationsSection
                    && !((RecommendationsSection) section).destroyed) {

                ((RecommendationsSection) section).destroy();
            }
            return null;
        }
    }

    public RecommendationsCache() {
        ItemListCallback result = null;
        if (ProcessInfoProvider.isBrowserProcess()) result = new ItemListCallback();
        tracker = result;
    }

    public Runnable createReadMoreAction(NewsFeedView view,
                                         final ValueCallback<Boolean> listener) {
        final RecommendationsSection section;
        if (view instanceof RecommendationsSection) {
            section = (RecommendationsSection) view;
        } else {
            section = null;
        }
        // Only a RecommendationsSection supports read-more. Any other view, or null, throws
        // UnsupportedOperationException.
        if (section == null) throw new UnsupportedOperationException();
        return new Runnable() {
            @Override
            public void run() {
                // Cancels any scheduled refresh and adds the listener's onReceiveValue to the
                // section's pending waiters. It then posts a ReadMoreEvent and records the feature
                // use.
                section.cancelScheduledRefresh();
                section.pending.moreWaiters.add(listener::onReceiveValue);
                EventBus.post(new ReadMoreEvent());
                FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.DISCOVER_READ_MORE);
            }
        };
    }

    public NewsFeedView wrap(NewsFeedView view) {
        // Only FeedHost views can be wrapped.
        if (!(view instanceof FeedHost)) throw new IllegalArgumentException();

        WeakReference<RecommendationsBottomSection> ref = wrappers.get(view);
        RecommendationsBottomSection wrapper = ref == null ? null : ref.get();
        // Reuses the wrapper while it is reachable. Calling wrap twice on one host returns the
        // same instance unless the first was collected in between.
        if (wrapper == null) {
            wrapper = new RecommendationsBottomSection((FeedHost) view);
            wrappers.put((FeedHost) view, new WeakReference<>(wrapper));
        }
        return wrapper;
    }

    public void suspendAll() {
        for (SectionEntry entry : sections.values()) {
            NewsFeedView section = entry.sectionRef.get();
            if (section instanceof RecommendationsSection) {

                ((RecommendationsSection) section).paused = true;
            }
        }
    }

    public void resumeAll() {
        for (SectionEntry entry : sections.values()) {
            NewsFeedView section = entry.sectionRef.get();
            if (section instanceof RecommendationsSection) {

                ((RecommendationsSection) section).paused = false;
                // The flag is cleared before forceRefresh runs, so a request raised during that
                // refresh stays set.
                if (((RecommendationsSection) section).refreshRequested) {

                    ((RecommendationsSection) section).refreshRequested = false;
                    ((RecommendationsSection) section).forceRefresh();
                }
            }
        }
    }
}
