package unnamed;

import com.opera.android.favorites.FavoriteGridView;

/**
 * The start page item of the favorites grid: one row, held by the holder that shows it.
 */
public class HostData extends ListItem {
    public static final int TYPE = AppUtils2.nextRequestId();
    public SectionItemViewHolder holder;
    public SectionItemViewHolder activeHolder;
    public FavoriteGridView gridView;

    public int getViewType() {
        return TYPE;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void attach(SectionItemViewHolder holder, FavoriteGridView gridView) {
        this.holder = holder;
        this.activeHolder = holder;
        this.gridView = gridView;
    }
}
