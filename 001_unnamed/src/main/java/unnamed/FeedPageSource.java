package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out a source's items pageSize at a time; the source is asked again only once the items
 * it gave last time are all handed out.
 */
public class FeedPageSource<T> implements FeedLoader.Source {
    public final FeedLoader.Source source;
    public final int pageSize;
    public final List<Object> buffer = new ArrayList<>();

    public FeedPageSource(FeedLoader.Source source, int pageSize) {
        this.source = source;
        this.pageSize = pageSize;
    }

    @Override
    public void load(final FeedLoader.Callback callback) {
        if (!buffer.isEmpty()) {
            callback.onLoaded(takePage());
            return;
        }
        source.load(new FeedLoader.Callback() {
            @Override
            public void onLoaded(List<Object> items) {
                if (items == null) {
                    callback.onLoaded(null);
                    return;
                }
                buffer.addAll(items);
                callback.onLoaded(takePage());
            }
        });
    }

    public final List<Object> takePage() {
        List<Object> page = buffer.subList(0, Math.min(pageSize, buffer.size()));
        List<Object> result = new ArrayList<>(page);
        page.clear();
        return result;
    }
}
