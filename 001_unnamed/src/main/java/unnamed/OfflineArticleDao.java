package unnamed;

import java.util.List;

/**
 * Room accessor of the offline_articles table; ArticleDao implements it.
 */
public abstract class OfflineArticleDao {

    public abstract Flowable<List<OfflineArticle>> observeAll();

    public abstract int deleteAll();

    public abstract void insertAll(List<OfflineArticle> items);

    public void saveAll(List<OfflineArticle> items) {
        insertAll(items);
    }
}
