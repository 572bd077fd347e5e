package unnamed;

/**
 * A source of ads for one placement or section. Answers null while it has no ad to give.
 */
public interface SectionSource {
    AdData nextAd(LoadRequest request);
}
