/*
 * Gives a bottom offset, read from a dimension resource, only to items held by a
 * CarouselSection.CarouselViewHolder; this decoration adds no offset to other items.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

/**
 * Adds bottom spacing below carousel items in the publishers list.
 */
public class PublisherSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is not in this list gives a null holder, which fails the instanceof check.
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        if (holder instanceof CarouselSection.CarouselViewHolder) {
            outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.more_publishers_item_bottom_space);
        }
    }
}
