package unnamed;

/**
 * Receives the result of a related-articles load.
 */
public interface ArticleListener {
    void onLoaded(RelatedArticlesEvent event);

    void onLoadFailed();
}
