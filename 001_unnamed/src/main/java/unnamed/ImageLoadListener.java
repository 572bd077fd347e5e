package unnamed;

import com.opera.android.custom_views.AsyncImageView;

/**
 * The city card's image listener: once the city's picture is in, the card darkens it and shows
 * its text in white over it.
 */
public class ImageLoadListener implements AsyncImageView.LoadListener {
    public final SubscriptionViewHolder holder;

    public ImageLoadListener(SubscriptionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoaded() {
        holder.applyTint(true);
    }

    @Override
    public void onLoadFailed() {
    }
}
