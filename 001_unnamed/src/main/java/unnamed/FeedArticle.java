package unnamed;

import android.net.Uri;

import java.util.Date;
import java.util.List;

/**
 * A feed card standing for one article: what the card shows of it, its related items and the
 * listeners told when they have loaded.
 */
public interface FeedArticle {
    interface Listener<T> {
        void onItems(List<T> items);

        void onFinished();
    }

    String getThumbnailUrl(int width, int height);

    void addListener(Listener<Article> listener);

    void removeListener(Listener<Article> listener);

    boolean isLoading();

    boolean hasItems();

    ListItem getItem();

    void updateStore();

    void update();

    ArticleOpenTypes getArticle();

    Date getDate();

    int getCommentCount();

    String getItemKey();

    Uri getArticleUri();

    String getKey();

    void onClicked();
}
