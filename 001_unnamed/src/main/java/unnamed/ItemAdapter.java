package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter of a start page section. Holders of its type register with it to hear when the
 * list is refreshed, rebuilt or moved.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<SectionItemViewHolder> {
    public enum Type {
        CommonItems
    }

    public interface Listener {
        default void onRefresh() {
        }

        default void onRebuild() {
        }

        default void onBoundsChanged(int left, int top, int right, int bottom) {
        }

        default Type getType() {
            return Type.CommonItems;
        }
    }

    public interface Observer {
        void onChildCountChanged(ListItem item, int childCount);
    }

    public final Set<Listener> listeners = new HashSet<>();
    public ItemAnimationAdapter animationAdapter;

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public abstract List<ListItem> getItems();
}
