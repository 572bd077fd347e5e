package unnamed;

/**
 * Told when the user opens the article behind a feed card.
 */
public interface ArticleOpenListener {
    void onEvent(ArticleOpenTypes article);
}
