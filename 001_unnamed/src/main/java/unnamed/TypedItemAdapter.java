package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of typed items: each item's type picks the holder factory registered for
 * it, and holder clicks go to itemClickListener.
 */
public class TypedItemAdapter<T extends Item> extends RecyclerView.Adapter<ItemViewHolder<T>> {

    public final List<? extends Item> items;

    public final SparseArray<ItemViewHolder.ViewHolderFactory<?>> factories = new SparseArray<>();

    public ItemViewHolder.ClickListener<T> itemClickListener;

    public TypedItemAdapter(List<? extends Item> items) {
        this.items = items;
    }

    public void registerFactory(int type, ItemViewHolder.ViewHolderFactory<?> factory) {
        factories.put(type, factory);
    }

    public void register(int type, ItemViewHolder.ViewHolderFactory<?> factory) {
        registerFactory(type, factory);
    }

    public void registerType(int type, ItemViewHolder.ViewHolderFactory<?> factory) {
        registerFactory(type, factory);
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ItemViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder<T> holder = (ItemViewHolder<T>) factories.get(viewType).create(LayoutInflater.from(parent.getContext()), parent);
        holder.setClickListener(new ItemViewHolder.ClickListener<T>() {
            @Override
            public void onClick(ItemViewHolder<T> itemViewHolder, View view, T item, String tag) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(itemViewHolder, view, item, tag);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<T> holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<T> holder, int position, List<Object> payloads) {
        T item = getItem(position);
        boolean changed = holder.item == item && !payloads.isEmpty();
        holder.item = item;
        holder.bind(item, changed);
    }

    @Override
    public void onViewRecycled(ItemViewHolder<T> holder) {
        holder.clearItem();
    }
}
