package unnamed;

import java.util.List;

/**
 * Asks all its sources at once and gives the first ad found; the others wait in the pending pool.
 */
public class ConcurrentSection implements SectionSource {
    public final List<SectionSource> sources;
    public final ArticleFactory factory;

    public ConcurrentSection(List<SectionSource> sources, ArticleFactory factory) {
        this.sources = sources;
        this.factory = factory;
    }

    @Override
    public AdData nextAd(LoadRequest request) {
        AdData best = null;
        for (SectionSource source : sources) {
            AdData ad = source.nextAd(request);
            if (ad == null) {
                continue;
            }
            if (best == null) {
                best = ad;
            } else {
                factory.pendingAds.add(ad);
            }
        }
        return best != null ? factory.take(best) : null;
    }
}
