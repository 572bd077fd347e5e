/*
 * Tracks which feed mode is active, based on the category selection it listens to. It saves the
 * mode to general preferences and notifies observers and the event bus whenever the mode changes.
 * updateSource derives the mode from the latest selection: no selection gives None, a current id
 * in the discover set gives Discover, and one in the news feed set gives NewsFeed. Any other id
 * falls back to Discover. getActiveSource recomputes the mode before returning it.
 */
package unnamed;

import com.opera.android.startpage.events.NewsSourceChangedEvent;

import java.util.HashSet;
import java.util.Iterator;

public class ModeStore {
    public FeedMode activeSource;
    public CategorySelection sourceData;
    public final SourceListener sourceListener;
    public final HashSet<ModeChangeListener> observers;

    public ModeStore() {
        this.activeSource = FeedMode.None;
        this.sourceListener = new SourceListener();
        this.observers = new HashSet<ModeChangeListener>();
        // Registered in the constructor, so selections start arriving as soon as the store exists.
        AppServices.getCategorySelections().addListener(this.sourceListener);
    }

    public FeedMode getActiveSource() {
        this.updateSource();
        return this.activeSource;
    }

    public static FeedMode loadLastSource() {
        final FeedMode[] values = FeedMode.values();
        // Reads the ordinal that saveSource stored, defaulting to None; a stored number outside
        // FeedMode.values() throws ArrayIndexOutOfBoundsException.
        return values[AppServices.getPreferences(PrefCategory.GENERAL).getInt("last_active_news_source", FeedMode.None.ordinal())];
    }

    public final void saveSource(FeedMode source) {
        this.activeSource = source;
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt("last_active_news_source", source.ordinal()).apply();
    }

    public final void updateSource() {
        FeedMode source;
        if (this.sourceData == null) {
            source = FeedMode.None;
        } else {
            // Discover is checked first, so an id that is in both sets counts as Discover.
            if (this.sourceData.discoverIds.contains(this.sourceData.currentId)) {
                source = FeedMode.Discover;
            } else if (this.sourceData.newsFeedIds.contains(this.sourceData.currentId)) {
                source = FeedMode.NewsFeed;
            } else {
                source = FeedMode.Discover;
            }
        }
        // An unchanged mode causes no preference write, no observer call and no event.
        if (this.activeSource == source) {
            return;
        }
        this.saveSource(source);
        // Iterates over a copy, so observers may add or remove observers during onChanged. The
        // HashSet gives no fixed notification order.
        final Iterator<ModeChangeListener> iterator = new HashSet<ModeChangeListener>(this.observers).iterator();
        while (iterator.hasNext()) {
            iterator.next().onChanged(source);
        }
        EventBus.post(new NewsSourceChangedEvent(source));
    }

    public class SourceListener implements AccountListener<CategorySelection> {
        @Override
        public void onValue(final CategorySelection sourceData) {
            setSourceData(ModeStore.this, sourceData);
            ModeStore.refresh(ModeStore.this);
        }

        @Override
        public void onReset() {
            final ModeStore owner = ModeStore.this;
            final CategorySelection sourceData = null;
            setSourceData(owner,  sourceData);
            // After a reset the listener registers itself again and then recomputes; with
            // sourceData now null, the mode becomes None.
            AppServices.getCategorySelections().addListener(this);
            ModeStore.this.updateSource();
        }
    }

    public static CategorySelection setSourceData(final ModeStore modeStore, final CategorySelection sourceData) {
        modeStore.sourceData = sourceData;
        return sourceData;
    }

    public static void refresh(final ModeStore modeStore) {
        modeStore.updateSource();
    }

    public interface ModeChangeListener {
        void onChanged(final FeedMode source);
    }
}
