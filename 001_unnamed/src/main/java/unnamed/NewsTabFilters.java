package unnamed;

/**
 * Item filters of the news tab menu rows.
 */
public final class NewsTabFilters {
    // Nothing says which items a clip tab row holds: it keeps every item.
    public static final ItemFilter<ListItem> FILTER = new ItemFilter<ListItem>() {
        @Override
        public boolean matches(ListItem value) {
            return true;
        }

        @Override
        public void onSubscribe(ProgressCallback subscription) {
        }

        @Override
        public void onNext(ListItem value) {
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onComplete() {
        }
    };

    private NewsTabFilters() {
    }
}
