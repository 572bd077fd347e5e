package unnamed;

/**
 * The view of one news section, as RecommendationsCache keeps it per tab.
 */
public interface NewsSectionView {
}
