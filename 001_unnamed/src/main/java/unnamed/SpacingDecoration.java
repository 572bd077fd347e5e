/*
 * Adds extra space above the first list item, twice the top padding reported by its padding
 * source.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration implements PaddingSource.Listener {

    public int topSpacing;

    /**
     * The source must be a StartPageRecyclerView.PaddingProvider or the cast throws; until the
     * first callback the spacing is 0.
     */
    public SpacingDecoration(PaddingSource paddingProvider) {
        ((StartPageRecyclerView.PaddingProvider) paddingProvider).addListener(this);
    }

    @Override
    public void onPaddingChanged(int leftInPx, int topInPx, int rightInPx, int bottomInPx) {
        this.topSpacing = topInPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            // With top padding 16 the first item gets 32 px; other items get no offset.
            outRect.set(0, topSpacing * 2, 0, 0);
        }
    }
}
