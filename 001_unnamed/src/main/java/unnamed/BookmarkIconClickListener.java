package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A click on the icon of a bookmark row counts as a click on the row.
 */
public class BookmarkIconClickListener implements BookmarkClickListener {
    public final FrameLayout rootView;
    public final BookmarksFragment fragment;

    public BookmarkIconClickListener(FrameLayout rootView, BookmarksFragment fragment) {
        this.rootView = rootView;
        this.fragment = fragment;
    }

    @Override
    public boolean onDrawableClick(TextView view, Drawable drawable, ListenerHolder.DrawablePosition position) {
        fragment.onItemClick(null, rootView, 0, 0);
        return true;
    }
}
