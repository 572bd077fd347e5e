package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter over the start page's cards, made once by the cards manager it shows; or over the
 * items of one section, whose holders its binder makes. A view type is the item's getItemCount(),
 * as everywhere in the feed.
 */
public class SectionAdapter extends ItemAdapter {
    public final SectionsManager sectionsManager;
    public final ItemSection section;
    public final List<ListItem> items = new ArrayList<>();
    public final ViewHolderFactory binder;
    /** The holders' section: they register with it and with this adapter when bound. */
    public final HolderBindingContext itemBinder = new HolderBindingContext(new ItemCallbacks(), this);

    public SectionAdapter(SectionsManager sectionsManager) {
        this.sectionsManager = sectionsManager;
        this.section = null;
        this.binder = null;
    }

    public SectionAdapter(ItemSection section, List<ListItem> items, ItemViewBinder binder) {
        this.sectionsManager = null;
        this.section = section;
        this.items.addAll(items);
        this.binder = binder;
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
        return binder.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SectionItemViewHolder holder, int position) {
        holder.bind(items.get(position), itemBinder);
    }

    @Override
    public void onViewRecycled(SectionItemViewHolder holder) {
        holder.unbind();
    }
}
