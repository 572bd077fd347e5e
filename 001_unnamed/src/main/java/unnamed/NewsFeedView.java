/*
 * Contract for a feed component that drives a RecyclerView, offers left and right view holder
 * factories and a tabs presenter, and reports LOADING, LOADED or BROKEN to registered listeners.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface NewsFeedView extends FeedComponent {

    enum LoadState {
        LOADING,
        LOADED,
        BROKEN
    }

    interface LoadStateListener {

        void onLoadStateChanged(LoadState feedLoadState);
    }

    void setRecyclerView(RecyclerView recyclerView);

    ViewHolderFactory getLeftAdapter();

    void removeListener(LoadStateListener feedViewLoadListener);

    LoadState getLoadState();

    TabsPresenter getController();

    ViewHolderFactory getRightAdapter();

    void addListener(LoadStateListener feedViewLoadListener);
}
