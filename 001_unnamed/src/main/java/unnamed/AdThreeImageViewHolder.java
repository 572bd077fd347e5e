/*
 * Binds a native ad that has three images into a view holder. initViews looks up the child views
 * from the holder's view. bind then copies text, visibility flags and up to three image URLs from
 * an AdxNativeAd into those views, and refresh clears the three bitmaps. initViews must run before
 * bind, refresh or setCornerRadius, because they dereference the fields it fills. When the ad
 * carries a MiniAdStyle, bind applies its margins, padding, text sizes and colours before setting
 * the content.
 */
package unnamed;

import com.opera.ad.R;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.ad.view.RoundedCornerImageView;
import com.opera.ad.view.StylingTextView;

public class AdThreeImageViewHolder extends ImageViewHolder {

    public LinearLayout imageContainer;
    public StylingTextView contentDescription;
    public TextView domainView;
    public TextView adIconView;
    public RoundedCornerImageView image1;
    public RoundedCornerImageView image2;
    public RoundedCornerImageView image3;
    public ImageView adStarView;
    public TextView ctaView;

    @Override
    public void refresh() {
        // Clears all three images. bind loads only the slots whose URL is non-empty, so without
        // this an empty slot keeps whatever bitmap it held before.
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        image3.setImageBitmap(null);
    }

    public void setCornerRadius(float r) {
        // A negative radius is ignored and the current corners stay; zero and positive values go
        // to all three images.
        if (r < 0) return;
        image1.setCornerRadius(r);
        image2.setCornerRadius(r);
        image3.setCornerRadius(r);
    }

    @Override
    public void bind(AdxNativeAd loaderResult) {
        MiniAdStyle mAdMiniStyle = loaderResult.listener;
        // This static flag can only turn start alignment on here; bind never turns it off.
        if (ProviderUtils.forceStartAlignment) {
            contentDescription.setAlignedStart(true);
        }
        if (mAdMiniStyle != null) {
            // The cast requires image2 to sit in a LinearLayout. Only the middle image gets side
            // margins, and they space it from its two neighbours. Style values are in dp and are
            // converted to pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image2.getLayoutParams();
            params.leftMargin = ProviderUtils.dpToPx(mAdMiniStyle.style.margin, image2.getContext());
            params.rightMargin = ProviderUtils.dpToPx(mAdMiniStyle.style.margin, image2.getContext());
            image2.setLayoutParams(params);
            int dp = ProviderUtils.dpToPx(mAdMiniStyle.style.padding, image2.getContext());
            // Only the left and right padding change; the top and bottom padding from the layout
            // are kept.
            imageContainer.setPadding(dp, imageContainer.getPaddingTop(), dp, imageContainer.getPaddingBottom());

            // Sizes are applied in sp. The CTA uses the style's title size, while the domain and
            // description share textColor.
            ctaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdMiniStyle.style.titleSize);
            ctaView.setTextColor(mAdMiniStyle.style.ctaColor);

            contentDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdMiniStyle.style.bodySize);
            contentDescription.setTextColor(mAdMiniStyle.style.textColor);

            domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdMiniStyle.style.captionSize);
            domainView.setTextColor(mAdMiniStyle.style.textColor);

            adIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdMiniStyle.style.iconSize);
            adIconView.setTextColor(mAdMiniStyle.style.iconColor);
        }

        // The domain line is filled from the ad's thumbnailUrl field and the description from its
        // cta field. An empty or null description is set to GONE, so it takes no layout space.
        domainView.setText(loaderResult.thumbnailUrl);
        String desc = loaderResult.cta;
        if (TextUtils.isEmpty(desc)) {
            contentDescription.setVisibility(View.GONE);
        } else {
            contentDescription.setVisibility(View.VISIBLE);
            contentDescription.setText(desc);
        }
        // The CTA is shown only for ads with hasVideo, and its text comes from the videoUrl field.
        if (loaderResult.hasVideo) {
            ctaView.setVisibility(View.VISIBLE);
            ctaView.setText(loaderResult.videoUrl);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        if (loaderResult.visible) {
            adStarView.setVisibility(View.VISIBLE);
        } else {
            adStarView.setVisibility(View.GONE);
        }
        // Image slots are offset by one: image1 takes the ad's image2, image2 takes image3, and
        // image3 takes image4. An empty URL skips the load for that slot.
        if (!TextUtils.isEmpty(loaderResult.image2)) {
            loadImage(image1, loaderResult.image2);
        }
        if (!TextUtils.isEmpty(loaderResult.image3)) {
            loadImage(image2, loaderResult.image3);
        }
        if (!TextUtils.isEmpty(loaderResult.image4)) {
            loadImage(image3, loaderResult.image4);
        }
    }

    @Override
    public void initViews() {
        imageContainer = view.findViewById(R.id.adx_ad_threeimage_image_container);
        LinearLayout descriptionContainer =
                view.findViewById(R.id.adx_ad_threeimage_description_container);
        contentDescription = view.findViewById(R.id.adx_ad_threeimage_content_description);
        domainView = view.findViewById(R.id.adx_ad_normal_mini_domain);
        adIconView = view.findViewById(R.id.adx_ad_normal_mini_adicon);
        image1 = view.findViewById(R.id.adx_ad_threeimage_content_image1);
        image2 = view.findViewById(R.id.adx_ad_threeimage_content_image2);
        image3 = view.findViewById(R.id.adx_ad_threeimage_content_image3);
        ctaView = view.findViewById(R.id.adx_ad_normal_content_tv_ctabtn);
        adStarView = view.findViewById(R.id.adx_ad_normal_mini_adstar);
    }

    public AdThreeImageViewHolder(View view) {
        super(view);
    }
}
