package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of a menu of coloured buttons; a tapped row goes to the listener its holder was given.
 */
public class MenuAdapter {

    public interface Listener {
        void onItemClicked(MenuModel.Item item);
    }

    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {
        public Listener listener;

        public ItemViewHolder(View view) {
            super(view);
        }

        public abstract void bind(MenuModel.Item item);
    }
}
