/*
 * Binds a recommendation that shows three images: the base holder handles the main image, and this
 * holder adds the second and third images, a GIF overlay and a count of images beyond three.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.opera.android.recommendations.views.SizeNotifyingImageView;
import com.opera.mini.nativc.R;

import java.util.List;

/**
 * Layout for a 3-image recommendation.
 */
public class NewsGalleryViewHolder extends BadgeViewHolder {
    public final SizeNotifyingImageView image2;
    public final SizeNotifyingImageView image3;


    public final View gifOverlay;
    public final TextView imageCountText;

    public NewsGalleryViewHolder(View v, ViewBinding.ClickHandler clickHandler) {
        super(v, clickHandler,false);
        image2 = (SizeNotifyingImageView) v.findViewById(R.id.recommendation_image_2);
        image3 = (SizeNotifyingImageView) v.findViewById(R.id.recommendation_image_3);
        gifOverlay = v.findViewById(R.id.gif_overlay);
        // Both extra images report size changes to the inherited sizeListener.
        image2.setSizeListener(sizeListener);
        image3.setSizeListener(sizeListener);
        imageCountText = (TextView) v.findViewById(R.id.image_count);
    }

    @Override
    public void onUnbind() {
        // All three images are reset so a recycled holder does not keep showing the previous
        // item's pictures.
        mainImage.reset();
        image2.reset();
        image3.reset();
    }

    @Override
    public void bind(RecommendationItem item, int width, int height) {
        super.bind(item, width, height);
        // The cast requires every item bound here to be a ShowFragmentPresenter, and thumbnails2
        // must hold at least one entry because get(0) is read unconditionally.
        ShowFragmentPresenter recommendation = (ShowFragmentPresenter) item;
        List<MediaEntry.ImageSpec> images = recommendation.model.thumbnails2;
        gifOverlay.setVisibility(images.get(0).sourceUri != null ? View.VISIBLE : View.GONE);
        // Each extra image loads only when formatItem returns a URL for its position.
        String image2Url = recommendation.formatItem(1, width, height);

        if (image2Url != null) {
            prepareLoad();
            image2.loadImageSizedWithFlags(image2Url, width, height, 4608);
        }

        String image3Url = recommendation.formatItem(2, width, height);
        if (image3Url != null) {
            prepareLoad();
            image3.loadImageSizedWithFlags(image3Url, width, height, 4608);
        }

        // Example: with 5 thumbnails the text shows 2 and is visible; with 3 or fewer it is still
        // set, to 0 or a negative number, but hidden.
        int imageCount = recommendation.model.thumbnails2.size();

        final Context context = AppServices.appContext;
        imageCountText.setText(context.getString(R.string.image_gallery_count, imageCount - 3));
        imageCountText.setVisibility(imageCount > 3
                ? View.VISIBLE : View.GONE);
    }
}
