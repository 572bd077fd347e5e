package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal list that shows a carousel's cards inside the feed.
 */
public class CarouselCardView extends RecyclerView {
    public CarouselCardView(Context context) {
        super(context);
    }
}
