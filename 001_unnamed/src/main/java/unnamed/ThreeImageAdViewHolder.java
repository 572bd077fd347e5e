/*
 * Binds a native ad to a three-image layout. The inherited views show the title, subtitle and main
 * image, and findViews looks up the three extra image views and two text views. bind first takes
 * either an image branch or a no-image fallback branch, then sets the optional text views and
 * loads the extra images.
 */
package unnamed;

import com.opera.ad.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class ThreeImageAdViewHolder extends BaseAdViewHolder {
    public ImageView image1View;
    public ImageView image2View;
    public ImageView image3View;
    public TextView descriptionView;
    public TextView ctaView;

    public ThreeImageAdViewHolder(View root) {
        super(root);
    }

    @Override
    public void recycle() {
        // Clears the extra bitmaps so a reused holder does not keep the previous ad's images,
        // which bind leaves untouched for empty URLs.
        super.recycle();
        this.image1View.setImageBitmap(null);
        this.image2View.setImageBitmap(null);
        this.image3View.setImageBitmap(null);
    }

    @Override
    public void bind(AdxNativeAd ad) {
        String imageUrl = ad.imageUrl;
        String description = ad.body;
        String iconUrl = ad.thumbnailUrl;

        // No main image: top and bottom padding are zeroed, the image container and main image are
        // hidden and the fallback text is shown; title and subtitle are not updated in this
        // branch.
        if (TextUtils.isEmpty(ad.imageUrl)) {
            this.setContentVisible(true);
            RelativeLayout layout = this.contentLayout;
            if (layout != null) {
                layout.setPadding(layout.getPaddingLeft(), 0, this.contentLayout.getPaddingRight(), 0);
            }

            LinearLayout container = this.imageContainer;
            if (container != null) {
                container.setVisibility(View.GONE);
            }

            ImageView image = this.imageView;
            if (image != null) {
                image.setVisibility(View.GONE);
            }

            TextView fallback = this.fallbackView;
            if (fallback != null) {
                fallback.setVisibility(View.VISIBLE);
            }
        } else {
            this.setContentVisible(true);
            TextView title = this.titleView;
            if (title != null) {
                // The title view receives the body text and the subtitle view the thumbnailUrl
                // string read into the locals above.
                title.setText(description);
            }

            TextView subtitle = this.subtitleView;
            if (subtitle != null) {
                subtitle.setText(iconUrl);
            }

            ImageView image = this.imageView;
            if (image != null) {
                loadImage(image, imageUrl);
            }
        }

        String text = ad.cta;
        // TextUtils.isEmpty treats null as empty, so a missing cta hides descriptionView.
        if (TextUtils.isEmpty(text)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(text);
        }

        // ctaView shows ad.videoUrl only when hasVideo is set.
        if (ad.hasVideo) {
            ctaView.setVisibility(View.VISIBLE);
            ctaView.setText(ad.videoUrl);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        String image2 = ad.image2;
        // Extra images are shifted by one: image2 goes to image1View, image3 to image2View and
        // image4 to image3View.
        if (!TextUtils.isEmpty(image2)) {
            loadImage(image1View, image2);
        }

        String image3 = ad.image3;
        if (!TextUtils.isEmpty(image3)) {
            loadImage(image2View, image3);
        }

        String image4 = ad.image4;
        if (!TextUtils.isEmpty(image4)) {
            loadImage(image3View, image4);
        }
    }

    @Override
    public void findViews() {
        descriptionView = (TextView) rootView.findViewById(R.id.adx_ad_threeimage_content_description);
        image1View = (ImageView) rootView.findViewById(R.id.adx_ad_threeimage_content_image1);
        image2View = (ImageView) rootView.findViewById(R.id.adx_ad_threeimage_content_image2);
        image3View = (ImageView) rootView.findViewById(R.id.adx_ad_threeimage_content_image3);
        ctaView = (TextView) rootView.findViewById(R.id.adx_ad_normal_content_tv_ctabtn);
    }
}
