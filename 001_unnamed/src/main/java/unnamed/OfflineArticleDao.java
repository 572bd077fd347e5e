package unnamed;

/**
 * Room accessor of the offline_articles table; ArticleDao implements it.
 */
public abstract class OfflineArticleDao {
}
