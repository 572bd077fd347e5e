package unnamed;

import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of followed publishers: its horizontal list's adapter, the list's saved scroll state
 * and the "show all" action.
 */
public class PublishersCarouselItem extends ListItem {
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();

    public interface Actions {
        void showAll();
    }

    public final RecyclerView.Adapter<?> adapter;
    public final Actions actions;
    public Parcelable layoutState;

    public PublishersCarouselItem(RecyclerView.Adapter<?> adapter, Actions actions) {
        this.adapter = adapter;
        this.actions = actions;
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}
