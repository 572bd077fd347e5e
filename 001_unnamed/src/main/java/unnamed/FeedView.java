package unnamed;

import java.util.List;

/**
 * The news pages of the start page (its tabs), which tells its listeners when they change.
 */
public interface FeedView {
    List<ClipData> getPages();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** The feed the pages are of, or null while there is none. */
    FeedId currentState();

    interface Listener {
        void onSourceChanged();
    }
}
