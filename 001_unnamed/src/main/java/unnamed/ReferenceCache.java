/*
 * Decides whether a candidate ad should replace the ad a ViewController currently hosts, using
 * ranking, provider name, shared sources and priorities. entryCache holds, per ad, a weak
 * reference to its IndexedAdSource plus a count, and refCache holds a weak reference to an
 * AdSource. put fills entryCache and shouldReplace reads both maps.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Weak keys drop an entry once its AdData is collected. Values also hold sources weakly, and
 * purgeStale() removes entries whose source is gone.
 */
public class ReferenceCache {
    public final Map<AdData, GenericPair<WeakReference<IndexedAdSource>, Integer>> entryCache = new WeakHashMap<>();
    public final Map<AdData, WeakReference<AdSource>> refCache = new WeakHashMap<>();

    public static boolean matchesName(final AdData ad, final String adProviderName) {
        // Casts the ad's providerConfig to AdProviderConfig; the name argument must not be null.
        return adProviderName.equals(((AdProviderConfig) ad.providerConfig).adProviderName);
    }

    public void purgeStale() {
        Iterator<Map.Entry<AdData, GenericPair<WeakReference<IndexedAdSource>, Integer>>> entryIterator = this.entryCache.entrySet().iterator();
        while (entryIterator.hasNext()) {
            if (entryIterator.next().getValue().first.get() == null) {
                entryIterator.remove();
            }
        }
        Iterator<Map.Entry<AdData, WeakReference<AdSource>>> refIterator = this.refCache.entrySet().iterator();
        while (refIterator.hasNext()) {
            if (refIterator.next().getValue().get() == null) {
                refIterator.remove();
            }
        }
    }

    public void put(AdData ad, IndexedAdSource ref, int count) {
        // Removing the ad from both maps first means that after put it is present only in
        // entryCache.
        this.entryCache.remove(ad);
        this.refCache.remove(ad);

        this.entryCache.put(ad, new GenericPair<>(new WeakReference<>(ref), count));
    }

    /**
     * The checks run in a fixed order, and the first that applies decides: an invisible
     * controller, then an empty or visible/pending slot, then rank, then provider name, then a
     * comparison based on sources.
     */
    public boolean shouldReplace(ViewController viewController, AdData host, AdRanking.Ranker rank, String adProviderName) {
        if (!viewController.isCurrentlyVisible()) {
            return false;
        }
        if (viewController.host == null || viewController.isVisibleOrPending()) {
            return true;
        }

        if (rank != null) {
            // A negative rank for the candidate rejects it, and a rank above the current host's
            // legacy rank accepts it; otherwise the later checks decide.
            final int rankHost = rank.rankOf(host);
            if (rankHost < 0) {
                return false;
            }
            if (rankHost > AdRankLegacy.getRank(viewController.host.getPriority())) {
                return true;
            }
        }

        // The named provider is preferred: a current host from that provider is kept against a
        // candidate from elsewhere, and a candidate from it displaces a host from another
        // provider.
        if (matchesName(viewController.host, adProviderName)
                && !adProviderName.equals(((AdProviderConfig) host.providerConfig).adProviderName)) {
            return false;
        }

        if (!matchesName(viewController.host, adProviderName)
                && adProviderName.equals(((AdProviderConfig) host.providerConfig).adProviderName)) {
            return true;
        }

        final AdData o = viewController.host;

        final int r2;
        // When both ads come from the same live source, their stored counts decide, and the
        // candidate replaces the host only if the host's count is greater (host 3, candidate 1
        // replaces). Otherwise a higher candidate priority wins.
        if (this.entryCache.containsKey(host)) {
            final GenericPair<WeakReference<IndexedAdSource>, Integer> first = this.entryCache.get(host);
            final GenericPair<WeakReference<IndexedAdSource>, Integer> second = this.entryCache.get(o);

            if (first == null || second == null || first.first.get() == null
                    || first.first.get() != second.first.get()) {
                r2 = host.getPriority().compareTo(o.getPriority());
            } else {
                r2 = second.second.compareTo(first.second);
            }
        } else if (this.refCache.containsKey(host)) {
            final WeakReference<AdSource> firstRef = this.refCache.get(host);
            final WeakReference<AdSource> secondRef = this.refCache.get(o);

            if (firstRef == null || secondRef == null || firstRef.get() == null
                    || firstRef.get() != secondRef.get()) {
                r2 = host.getPriority().compareTo(o.getPriority());
            } else {
                // The same AdSource in refCache counts as a tie, so no replacement happens.
                r2 = 0;
            }
        } else {
            r2 = host.getPriority().compareTo(o.getPriority());
        }

        return r2 > 0;
    }
}
