package unnamed;

import java.util.List;

/**
 * Asks its sources in order and gives the first ad found.
 */
public class SequentialSection implements SectionSource {
    public final List<SectionSource> sources;
    public final ArticleFactory factory;

    public SequentialSection(List<SectionSource> sources, ArticleFactory factory) {
        this.sources = sources;
        this.factory = factory;
    }

    @Override
    public AdData nextAd(LoadRequest request) {
        for (SectionSource source : sources) {
            AdData ad = source.nextAd(request);
            if (ad != null) {
                return factory.take(ad);
            }
        }
        return null;
    }
}
