package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The caches of pushed content taken together: refresh() subscribes each cache made so far to
 * updates of its channel, from the version it holds.
 */
public class PushedDataStore {
    public static final PushedDataStore INSTANCE = new PushedDataStore();

    public static PushedDataStore getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        List<Warmup<?>> caches;
        synchronized (Warmup.instances) {
            caches = new ArrayList<>(Warmup.instances.values());
        }
        for (Warmup<?> cache : caches) {
            cache.subscribe();
        }
    }
}
