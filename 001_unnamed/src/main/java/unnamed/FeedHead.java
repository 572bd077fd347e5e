package unnamed;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The article list of the newest downloaded feed, absent while no feed has been downloaded.
 */
public final class FeedHead {
    public static final FeedHead ABSENT = new FeedHead(null);

    public final Flowable<List<OfflineArticle>> value;

    public FeedHead(Flowable<List<OfflineArticle>> value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
