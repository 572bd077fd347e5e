/*
 * Declares a view over a list of articles and the listener it reports to: the listener supplies
 * sources and current articles, and receives load start, the added, loaded and removed lists, and
 * state changes carrying whether more can load and whether the view is visible.
 */
package unnamed;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public interface ArticleListView<ArticleType extends ArticleOpenTypes> {
    void clear();

    void setListener(Listener<ArticleType> listener);

    void setFailureModes(EnumSet<ArticleLoader.FailureMode> modes);

    interface Listener<ArticleType extends ArticleOpenTypes> {
        Collection<ViewState> getSources();

        List<ArticleType> getArticles();

        void onLoadStart();

        void onArticlesAdded(List<ArticleType> oldItems);

        void onArticlesLoaded(List<ArticleType> oldItems);

        void onArticlesRemoved(List<ArticleType> oldItems);

        void onStateChanged(boolean canLoadMore, boolean isVisible);
    }
}
