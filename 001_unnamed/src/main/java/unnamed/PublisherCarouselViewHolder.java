package unnamed;

import android.view.View;

/**
 * The publisher card of the video theater's related-publishers carousel.
 */
// Nothing says how the theater card differs from the feed's: it behaves as PublisherViewHolder.
public class PublisherCarouselViewHolder extends PublisherViewHolder {

    public PublisherCarouselViewHolder(View itemView) {
        super(itemView);
    }
}
