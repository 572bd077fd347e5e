package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of a feed section as the cards of a carousel, and follows the section's item
 * changes. A view type is the item's getItemCount(), as everywhere in the feed.
 */
public class CarouselAdapter extends ItemAdapter {
    public interface Callback {
        void onAttach();
    }

    public final NewsFeedView feed;
    public final ViewHolderFactory factory;
    public final HolderBindingContext binder;
    public final List<ListItem> items = new ArrayList<>();
    public Callback callback;
    public RecyclerView recyclerView;

    public CarouselAdapter(NewsFeedView feed, ViewHolderFactory factory, HolderBindingContext binder) {
        this.feed = feed;
        this.factory = factory;
        this.binder = binder;
        items.addAll(feed.getItems());
        feed.addItemListener(new ObservableFeedItemList.ItemListener() {
            @Override
            public void onRangeChanged(int start, int count) {
                for (int i = 0; i < count; i++) {
                    items.set(start + i, CarouselAdapter.this.feed.getItems().get(start + i));
                }
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemsChanged(int position, List<ListItem> changed) {
                for (int i = 0; i < changed.size(); i++) {
                    items.set(position + i, changed.get(i));
                }
                notifyItemRangeChanged(position, changed.size());
            }

            @Override
            public void onItemsInserted(int position, List<ListItem> newItems) {
                items.addAll(position, newItems);
                notifyItemRangeInserted(position, newItems.size());
            }

            @Override
            public void onItemsRemoved(int position, int count) {
                items.subList(position, position + count).clear();
                notifyItemRangeRemoved(position, count);
            }
        });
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
    public int getItemViewType(int position) {
        return items.get(position).getItemCount();
    }

    @Override
    public SectionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SectionItemViewHolder holder, int position) {
        holder.bind(items.get(position), binder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public void onViewAttachedToWindow(SectionItemViewHolder holder) {
        holder.attachRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(SectionItemViewHolder holder) {
        holder.detachRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(SectionItemViewHolder holder) {
        holder.unbind();
    }
}
