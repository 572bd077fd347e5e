/*
 * Puts native ad data into an ad card. The constructor keeps the ad image view only when it is an
 * ExtraClickImageView; it gives that view a factory that turns bitmaps into BitmapDrawables and
 * then locks it. bind fills the text, source icon, choices icon, star rating, headline style and
 * main image, and skips any optional view the layout does not have. unbind resets the image after
 * the base unbind. findViews inflates the card's content stub with the layout held in cardIndex.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.core.widget.TextViewCompat;

import com.opera.android.custom_views.ExtraClickImageView;
import com.opera.mini.nativc.R;

/**
 * This {@link SectionItemViewHolder} displays native ads.
 */

public abstract class NativeAdCardViewHolder extends AdCardViewHolder {
    /**
     * Null when the layout's ad image view is not an ExtraClickImageView; every use checks for
     * null.
     */
    public final ExtraClickImageView imageView;

    public NativeAdCardViewHolder(
            View cardView, ViewConfig viewConfig, int styleSet) {
        super(cardView, viewConfig, styleSet);

        if (this.adImageView instanceof ExtraClickImageView) {
            imageView = (ExtraClickImageView) this.adImageView;


            // The factory builds each drawable with the context's resources, so density scaling
            // follows that context.
            imageView.setDrawableFactory((context, bitmap) -> {
                BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                imageView.getWidth();
                imageView.getHeight();

                return d;
            });
            imageView.lock();
        } else {
            imageView = null;
        }
    }

    /**
     * Every view used here is checked for null except ctaButton, so every layout must include it.
     */
    public void bind(final AdListenerSet ad, final AdRequestTarget adData,
                     View.OnClickListener listener,
                     View choicesIcon, Double starRating) {
        if (bodyView != null) {
            bodyView.setText(ad.body);
        }
        ctaButton.setText(ad.callToAction);


        if (sourceIconView != null) {
            String adIconUrl = ad.iconUrl;


            // The icon view is shown only when the ad has source text, but a non-empty icon URL is
            // loaded even when the view is hidden.
            sourceIconView.setVisibility(!hasSourceText(ad) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(adIconUrl)) {
                // Clears the previous ad request before loading the icon at a square
                // sourceIconSize with the same 4096 flags as the main image.
                sourceIconView.setAdRequest((AdData) null);
                sourceIconView.loadImageSizedWithFlags(adIconUrl, sourceIconSize, sourceIconSize, 4096);
            }
        }


        if (choicesContainer != null) {
            // Old views are removed first, so a recycled holder never shows the previous ad's
            // choices icon.
            choicesContainer.removeAllViews();
            if (choicesIcon != null) {
                choicesContainer.addView(choicesIcon);
            }
        }


        if (starRatingView != null) {
            // A null rating hides the rating view and leaves its value untouched.
            starRatingView.setVisibility(starRating != null ? View.VISIBLE : View.GONE);
            if (starRating != null) {
                starRatingView.setRatingValue(starRating);
            }
        }


        if (headlineView != null) {
            // The headline keeps its current appearance if either optional view is missing or
            // visible. The ad-source appearance is applied only when both views exist and both are
            // hidden.
            if (sourceIconView == null || sourceIconView.getVisibility() == View.VISIBLE ||
                    starRatingView == null || starRatingView.getVisibility() == View.VISIBLE) {

                headlineView.setText(ad.headline);
            } else {

                // Neither the icon nor the rating is shown.
                TextViewCompat.setTextAppearance(headlineView, R.style.TextAppearance_Article_CarouselAdSource);
                headlineView.setText(ad.headline);
            }
        }


        if (sourceTextView != null) {
            sourceTextView.setText(ad.sourceText);
        }


        // The extra click listener is attached only when the cover is enabled.
        if (isCoverEnabled()) {
            cardView.setExtraClickListener(listener);
        }

        // The main image loads only when its URL is non-empty, and the ad itself is passed as the
        // request.
        if (imageView != null && !TextUtils.isEmpty(ad.getImageUrl())) {
            imageView.setAdRequest(ad);
            imageView.loadImageWithFlags(ad.getImageUrl(), 4096);
        }
    }

    @Override
    public void findViews() {
        // A null stub means nothing is inflated; a ViewStub is no longer found by id once it has
        // been inflated.
        ViewStub contentStub = (ViewStub) cardView.findViewById(R.id.ad_content_stub);
        if (contentStub != null) {
            contentStub.setLayoutResource(cardIndex);
            contentStub.inflate();
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        if (imageView != null) {
            imageView.reset();
        }
    }
}
