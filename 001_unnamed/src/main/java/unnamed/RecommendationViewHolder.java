/*
 * Base holder for recommendation items. It finds the title, image, share count and source views,
 * keeps the bound item typed as T, and records the image view's first reported size before calling
 * onImageSizeKnown. onUnbind resets the image for reuse.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.leanplum.fcm.R;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.recommendations.views.SizeNotifyingImageView;

/**
 * Base view holder for recommendation items showing a title, an image,
 * a share count and a source name.
 */
public abstract class RecommendationViewHolder<T extends RecommendationItem>
        extends SectionItemViewHolder {
    public final SizeNotifyingImageView imageView;
    public final TextView sharesView;
    public final TextView sourceNameView;
    public final TextView titleView;
    public T item;
    /**
     * Set together with imageWidth and imageHeight on the first size report, and never cleared
     * here.
     */
    public boolean imageSizeKnown;
    public int imageWidth;
    public int imageHeight;
    public AsyncImageView.LoadListener imageListener;

    public RecommendationViewHolder(final View view) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.title);
        imageView = (SizeNotifyingImageView) view
                .findViewById(com.opera.mini.nativc.R.id.recommendation_image);
        imageView.setLoadListener(imageListener);
        imageView.setSizeListener(new ImageSizeListener());
        sharesView = (TextView) view.findViewById(com.opera.mini.nativc.R.id.shares);
        sourceNameView = (TextView) view.findViewById(com.opera.mini.nativc.R.id.source_name);
    }

    /**
     * Called once, when the size of the image view has first been
     * reported.
     */
    public abstract void onImageSizeKnown();

    @Override
    @SuppressWarnings("unchecked")
    public void onBind(ListItem item) {
        // Unchecked cast: callers must bind items of type T.
        this.item = (T) item;
    }

    @Override
    public void onUnbind() {
        imageView.reset();
    }

    public class ImageSizeListener implements SizeNotifyingImageView.SizeListener {
        @Override
        public void onSizeChanged(int newW, int newH) {
            // The listener detaches itself before storing the size, so later size changes neither
            // update the fields nor call onImageSizeKnown again.
            imageView.setSizeListener(null);
            imageWidth = newW;
            imageHeight = newH;
            imageSizeKnown = true;
            onImageSizeKnown();
        }
    }
}
