/*
 * A news feed view that is always empty and already loaded: it reports no items, an empty list,
 * the LOADED state and no controller, and it ignores listeners and the recycler view.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public final class EmptyLoadAdapter implements NewsFeedView {
    /**
     * One factory serves as both the left and the right adapter; it returns a null holder for
     * every view type, relying on the item count of zero.
     */
    public final EmptyViewHolderFactory emptyHolder = new EmptyViewHolderFactory();

    public static class EmptyViewHolderFactory implements ViewHolderFactory {
        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup viewGroup, int i) {
            return null;
        }
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener itemListener) {
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener loadStateListener) {
    }

    @Override
    public TabsPresenter getController() {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public List<ListItem> getItems() {
        return Collections.emptyList();
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        // LOADED together with zero items presents a finished, empty feed.
        return NewsFeedView.LoadState.LOADED;
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return this.emptyHolder;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return this.emptyHolder;
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener itemListener) {
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener loadStateListener) {
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }
}
