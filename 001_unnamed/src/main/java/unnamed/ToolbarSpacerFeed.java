package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A feed of one empty row of the given height, which keeps the category toolbar's space while the
 * news is hidden. It is always loaded and never changes.
 */
public class ToolbarSpacerFeed implements NewsFeedView {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public final List<ListItem> items = Collections.<ListItem>singletonList(new SpacerItem());
    public final ViewHolderFactory holderFactory;

    public ToolbarSpacerFeed(final int height) {
        holderFactory = (parent, viewType) -> {
            if (viewType != VIEW_TYPE) {
                return null;
            }
            View spacer = new View(parent.getContext());
            spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new SectionItemViewHolder(spacer);
        };
    }

    public static class SpacerItem extends ListItem {
        @Override
        public int getItemCount() {
            return VIEW_TYPE;
        }
    }

    @Override
    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return holderFactory;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return holderFactory;
    }

    @Override
    public void addListener(NewsFeedView.LoadStateListener listener) {
    }

    @Override
    public void removeListener(NewsFeedView.LoadStateListener listener) {
    }

    @Override
    public NewsFeedView.LoadState getLoadState() {
        return NewsFeedView.LoadState.LOADED;
    }

    @Override
    public TabsPresenter getController() {
        return null;
    }
}
