package unnamed;

import com.opera.android.favorites.FavoriteGridView;

/**
 * The start page item of the favorites grid: one row, held by the holder that shows it.
 */
public class HostData extends ListItem {
    public static final int TYPE = AppUtils2.nextRequestId();
    public ViewHolder2 holder;
    public ViewHolder2 activeHolder;
    public FavoriteGridView gridView;

    public int getViewType() {
        return TYPE;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void attach(ViewHolder2 holder, FavoriteGridView gridView) {
        this.holder = holder;
        this.activeHolder = holder;
        this.gridView = gridView;
    }
}
