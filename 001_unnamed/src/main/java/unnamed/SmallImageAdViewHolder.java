/*
 * Holds the views of a small-image ad row. initViews looks them up in the item view, bind styles
 * and fills them from an AdxNativeAd, and refresh clears the image for reuse. initViews must run
 * before bind and setImageCornerRadius, because those dereference the fields it fills.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.ad.R;
import com.opera.ad.view.RoundedCornerImageView;
import com.opera.ad.view.StylingTextView;

public class SmallImageAdViewHolder extends ImageViewHolder {
    public TextView ctaView;
    public StylingTextView descriptionView;
    public TextView domainView;
    public TextView adIconView;
    public ImageView adStarView;
    public RoundedCornerImageView imageView;
    public LinearLayout descriptionContainer;

    /**
     * When true, bind does not force start alignment on the description.
     */
    public boolean isCompact;

    public SmallImageAdViewHolder(View itemView, boolean isCompact) {
        super(itemView);

        this.isCompact = isCompact;
    }

    @Override
    public void initViews() {
        // findViewById returns null for an id that is absent from the layout. Later code
        // null-checks only descriptionContainer, and imageView in setImageWidth.
        imageView = (RoundedCornerImageView) view.findViewById(R.id.adx_ad_smallimage_content_image);
        descriptionView = (StylingTextView) view.findViewById(R.id.adx_ad_smallimage_content_description);
        ctaView = (TextView) view.findViewById(R.id.adx_ad_normal_content_tv_ctabtn);
        adStarView = (ImageView) view.findViewById(R.id.adx_ad_normal_mini_adstar);
        domainView = (TextView) view.findViewById(R.id.adx_ad_normal_mini_domain);
        adIconView = (TextView) view.findViewById(R.id.adx_ad_normal_mini_adicon);
        descriptionContainer = (LinearLayout) view.findViewById(R.id.adx_ad_smallimage_description_container);
    }

    @Override
    public void refresh() {
        imageView.setImageBitmap(null);
    }

    public void setImageCornerRadius(float radiosPx) {
        // Negative radii are ignored; 0 is passed through.
        if (radiosPx < 0) {
            return;
        }
        imageView.setCornerRadius(radiosPx);
    }

    public void setImageWidth(int widthPx) {
        // A non-positive width, or views that have not been looked up yet, leave the layout
        // unchanged.
        if (widthPx <= 0 || imageView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = widthPx;
        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
    }

    @Override
    public void bind(AdxNativeAd ad) {
        MiniAdStyle miniAdStyle = ad.listener;

        // This only ever turns start alignment on, so a reused holder keeps it once it is set.
        if (ProviderUtils.forceStartAlignment && !this.isCompact) {
            descriptionView.setAlignedStart(true);
        }

        // Without a style, sizes, colours and padding keep their previous values, which on a
        // reused holder come from the last styled ad.
        if (miniAdStyle != null) {
            // Sizes are in scaled pixels, so they follow the user's font-size setting.
            ctaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, miniAdStyle.style.titleSize);
            ctaView.setTextColor(miniAdStyle.style.ctaColor);

            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, miniAdStyle.style.bodySize);
            descriptionView.setTextColor(miniAdStyle.style.textColor);

            domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, miniAdStyle.style.captionSize);
            domainView.setTextColor(miniAdStyle.style.textColor);

            adIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, miniAdStyle.style.iconSize);
            adIconView.setTextColor(miniAdStyle.style.iconColor);

            if (descriptionContainer != null) {
                // Only the left padding comes from the style; the top, right and bottom values are
                // read back and kept.
                descriptionContainer.setPadding(miniAdStyle.style.padding, descriptionContainer.getPaddingTop(), descriptionContainer.getPaddingRight(), descriptionContainer.getPaddingBottom());
            }
        }

        // The cta view shows only for ads with hasVideo, and it then carries ad.videoUrl;
        // otherwise GONE removes it from layout.
        if (ad.hasVideo) {
            ctaView.setVisibility(View.VISIBLE);
            ctaView.setText(ad.videoUrl);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        descriptionView.setText(ad.cta);
        domainView.setText(ad.thumbnailUrl);

        if (ad.visible) {
            adStarView.setVisibility(View.VISIBLE);
        } else {
            adStarView.setVisibility(View.GONE);
        }

        loadImage(imageView, ad.headline);
    }
}
