package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Lists of suppressed throwables keyed weakly by the throwable that suppressed them; collected
 * keys come back through the queue so their entries can be dropped.
 */
public final class SuppressedRegistry {
    public final ConcurrentMap<SuppressedRegistryKey, List<Throwable>> map = new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> queue = new ReferenceQueue<>();
}
