/*
 * Base RecyclerView holder that carries a typed item and forwards clicks on its whole row to a
 * ClickListener. Subclasses fill bind, which does nothing here; a click goes through onItemClick,
 * which calls the listener with the item and the tag "holder".
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T extends Item> extends RecyclerView.ViewHolder {

    public T item;

    public interface ClickListener<T extends Item> {
        void onClick(ItemViewHolder<T> itemViewHolder, View view, T t, String str);
    }

    public interface ViewHolderFactory<K extends ItemViewHolder<? extends Item>> {
        K create(LayoutInflater layoutInflater, ViewGroup viewGroup);
    }

    public ItemViewHolder(View view) {
        super(view);
    }

    public void bind(T t, boolean z) {
    }

    public T getItem() {
        return item;
    }

    public void setClickListener(final ClickListener<T> clickListener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ItemViewHolder.this.onItemClick(clickListener, view);
            }
        });
    }

    public void clearItem() {
        item = null;
    }

    /**
     * Clicks while the holder has no adapter position, such as during removal, are dropped.
     */
    public void onItemClick(ClickListener clickListener, View view) {
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            clickListener.onClick(this, view, getItem(), "holder");
        }
    }
}
