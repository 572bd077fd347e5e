package unnamed;

/**
 * Told when the user opens the article behind a feed card.
 */
public interface Listener3 {
    void onEvent(ArticleOpenTypes article);
}
