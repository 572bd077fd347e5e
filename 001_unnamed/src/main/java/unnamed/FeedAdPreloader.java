package unnamed;

import java.util.UUID;

/**
 * Keeps the pending loads of a social feed's ad slots (items of type 4176 whose value is the slot
 * id) under the slot id, for the page to take as each slot comes near the screen. The ad config
 * stream says which slots may be filled.
 */
public class FeedAdPreloader {
    /**
     * Item type of a filled ad slot.
     */
    public static final int FILLED_SLOT_TYPE = 4177;

    public interface Callback {
        void onLoaded(FlaggedValue<?> item);
    }

    public final ItemRegistry requests = new ItemRegistry();
    public ValueSource<Credentials> source;

    public FeedAdPreloader(ValueSource<Credentials> source) {
        this.source = source;
    }

    public void init() {
        reload();
    }

    public void setSource(ValueSource<Credentials> source) {
        this.source = source;
    }

    /**
     * Drops every pending load; loads not done yet are cancelled.
     */
    public void reload() {
        for (PendingResult request : requests.entriesByKey.values()) {
            request.cancelled = true;
        }
        for (int i = 0; i < requests.entriesBySparseKey.size(); i++) {
            requests.entriesBySparseKey.valueAt(i).cancelled = true;
        }
        requests.entriesByKey.clear();
        requests.entriesBySparseKey.clear();
    }

    /**
     * Hands a finished load to the callback as a filled slot item; a missing result gives null.
     */
    public static void deliver(Callback callback, AdItemSizeBase result) {
        callback.onLoaded(result == null ? null
                : new FlaggedValue<>(FILLED_SLOT_TYPE, UUID.randomUUID().toString(), result));
    }
}
