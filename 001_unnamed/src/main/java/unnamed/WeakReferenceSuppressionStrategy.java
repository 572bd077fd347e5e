package unnamed;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentMap;

public final class WeakReferenceSuppressionStrategy extends SuppressedExceptionHandler {
    public final WeakIdentityCache suppressedCache = new WeakIdentityCache();

    @Override
    public final void addSuppressed(Throwable thisThrowable, Throwable exception) {
        if (exception == thisThrowable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", exception);
        } else if (exception == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        } else {

            // emptying out the references
            WeakIdentityCache cache = this.suppressedCache;
            // Drops entries whose throwable has been collected, so the map does not grow with dead
            // keys.
            for (Reference<?> ref = cache.queue.poll(); ref != null; ref = cache.queue.poll()) {
                cache.map.remove(ref);
            }

            // get the suppressed list from the cache, or create a new one
            ConcurrentMap<ThrowableWeakReference, List<Throwable>> suppressions = suppressedCache.map;

            // Lookup-only key with no queue; only the key stored through putIfAbsent is registered
            // for cleanup.
            ThrowableWeakReference ref = new ThrowableWeakReference(thisThrowable, null);
            List<Throwable> suppressed = suppressions.get(ref);

            if (suppressed == null) {
                // No pre-existing list, create new list
                List<Throwable> newList = new Vector<Throwable>(2);
                // putIfAbsent lets only one thread's list win; the losers add to the winner's
                // list.
                suppressed = cache.map.putIfAbsent(new ThrowableWeakReference(thisThrowable, cache.queue),
                        newList);
                if (suppressed != null) {
                    // Another thread has added suppressed exception to the
                    // list; use fetched list instead of new list.
                    newList = suppressed;
                }
                suppressed = newList;
            }

            // Vector is synchronized, so concurrent adds to a shared list are not lost.
            suppressed.add(exception);
        }
    }
}
