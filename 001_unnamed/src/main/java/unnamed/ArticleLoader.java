/*
 * Holds a feed loader listener and two enums, for load direction and failure mode; clear, onStop
 * and onResult have empty bodies here, so calling them changes nothing.
 */
package unnamed;

import java.util.EnumSet;
import java.util.List;

public class ArticleLoader {
    public FeedLoader<? extends ArticleOpenTypes> listener;

    public void clear() {
    }

    public void onStop() {
    }

    public enum LoadDirection {
        NEWER, OLDER, REFRESH
    }

    public enum FailureMode {
        NO_FAILURE, PASSIVE
    }

    public void onResult(EnumSet<LoadDirection> actuallyLoaded,
                         List<? extends ArticleOpenTypes> requestedNewer,
                         List<? extends ArticleOpenTypes> requestedOlder) {
    }
}
