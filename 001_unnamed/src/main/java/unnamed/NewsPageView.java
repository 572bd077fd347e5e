package unnamed;

/**
 * The news part of the start page. Its delegate picks the feed it shows and whether news is
 * visible; refresh redraws it after the delegate changed its mind.
 */
public interface NewsPageView {
    void refresh();

    interface Delegate {
        NewsFeedView getSource();

        void setView(NewsPageView view);

        boolean isRefreshing();

        void dispose();
    }
}
