package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The ads that AdsManager has handed out (active) or holds loaded but not yet shown (pending).
 */
public class ArticleFactory {
    public final Set<AdData> activeAds = new HashSet<>();
    public final Set<AdData> pendingAds = new HashSet<>();

    /**
     * Marks a loaded ad as handed out.
     */
    public AdData take(AdData ad) {
        pendingAds.remove(ad);
        activeAds.add(ad);
        return ad;
    }

    /**
     * Destroys the pending ads; active ones stay with their views.
     */
    public void clear() {
        for (AdData ad : pendingAds) {
            ad.destroy();
        }
        pendingAds.clear();
    }
}
