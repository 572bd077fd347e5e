package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks which feed items have been seen and which of those were reported, so that each item's
 * impression is counted once until it is forgotten.
 */
public class ImpressionTracker implements StreamItemStore.StreamObserver {
    /**
     * A seen item waiting to be reported, with what the report says about it.
     */
    public static class Entry {
        public final String title;
        public final Object type;
        public final String category;
        public final String sourceTag;
        public final String extra;
        public boolean reported;

        public Entry(String title, Object type, String category, String sourceTag, String extra) {
            this.title = title;
            this.type = type;
            this.category = category;
            this.sourceTag = sourceTag;
            this.extra = extra;
        }
    }

    public final Set<String> seenIds = new HashSet<>();
    public final Set<String> reportedIds = new HashSet<>();
    public final Set<String> impressions = new HashSet<>();
    public final Set<Article> shown = new LinkedHashSet<>();
    public final Set<Article> queued = new LinkedHashSet<>();
    public final Map<String, Entry> entries = new HashMap<>();
    public boolean active = true;
    public int changeCount;

    /**
     * An article shown for the first time is queued for the next report.
     */
    public void onShown(Article article) {
        if (shown.add(article)) {
            queued.add(article);
        }
    }

    public void notifyChanged() {
        changeCount++;
    }

    /**
     * Marks every seen item reported.
     */
    public void update() {
        reportedIds.addAll(seenIds);
    }

    public void flush() {
        update();
        queued.clear();
        notifyChanged();
    }
}
