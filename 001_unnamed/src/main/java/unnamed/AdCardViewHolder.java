/*
 * Base holder for an ad card. The constructor collects the views every ad layout shares; for
 * related carousel cards it also sizes the card and hides the star and source icon. Subclasses
 * supply findViews and the two data binders. A bound card starts with its cover view visible. Once
 * onVisibilityChanged reports a value above 80, the cover fades out and the card's
 * replaceRequested flag is set, so later binds of that card no longer make the cover visible.
 * unbind resets the async images inside the card so the holder can be reused.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.opera.android.ads.AdStarRatingView;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickCardView;
import com.opera.android.custom_views.ExtraClickImageView;
import com.opera.android.custom_views.ExtraClickTextView;
import com.opera.mini.nativc.R;

public abstract class AdCardViewHolder implements ItemBinder.Listener {

    public final ExtraClickCardView cardView;
    public final int cardIndex;
    public final ExtraClickTextView headlineView;
    public final ExtraClickTextView bodyView;
    public final View adImageView;
    public final ExtraClickTextView sourceTextView;
    public final ExtraClickImageView sourceIconView;
    public final ExtraClickButton ctaButton;
    public final LinearLayout choicesContainer;
    public final AdStarRatingView starRatingView;
    /**
     * Pixel size read from a dimension resource; updateSourceIconSize replaces it with another
     * resource's size.
     */
    public int sourceIconSize;
    public final View coverView;
    /**
     * The most recent cover fade, kept so that a value at or below 0 in onVisibilityChanged can
     * end it early.
     */
    public Animator fadeAnimator;

    public AdCardViewHolder(final View view, final ViewConfig config, final int cardIndex) {

        cardView = (ExtraClickCardView) view;
        this.cardIndex = cardIndex;

        // findViews runs before the shared fields below are assigned and, by Java's construction
        // order, before any subclass field initializers, so an implementation cannot rely on
        // either yet.
        findViews();

        // Initialization common to all ad layouts

        headlineView = (ExtraClickTextView) view.findViewById(R.id.headline);
        bodyView = (ExtraClickTextView) view.findViewById(R.id.body);
        adImageView = view.findViewById(R.id.ad_image);
        sourceTextView = (ExtraClickTextView) view.findViewById(R.id.ad_source_text);
        ctaButton = (ExtraClickButton) view.findViewById(R.id.callToActionButton);
        choicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        sourceIconSize = cardView.getResources()
                .getDimensionPixelSize(R.dimen.ad_source_icon_size);
        coverView = view.findViewById(R.id.ad_cover);

        // Only related carousel cards go without the star and source icons.
        if (config != ViewConfig.CAROUSEL_RELATED) {
            starRatingView = (AdStarRatingView) view.findViewById(R.id.ad_star);
            sourceIconView = (ExtraClickImageView) view.findViewById(R.id.ad_source_icon);

            if (sourceIconView != null) {
                // Source icons are drawn as rounded bitmaps with a 4 dp corner radius, converted
                // to pixels by DeviceUtils.
                sourceIconView.setDrawableFactory(
                        (Context context, Bitmap bitmap)
                                -> {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                            sourceIconView.getResources(), bitmap);

                    drawable.setCornerRadius(
                            DeviceUtils.dpToPx(4f));
                    return drawable;
                });
            }
        } else {
            // Related carousel ad: no star or source icon views.
            starRatingView = null;
            sourceIconView = null;

            final int width;
            final int height;

            // Set size based on view config.
            if (config.ordinal() != 1) {
                width = CarouselSection.getLargeCardWidth();
                height = CarouselSection.getLargeCardHeight();
            } else {
                width = CarouselSection.getSmallCardWidth();
                height = CarouselSection.getSmallCardHeight();
            }

            final ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = width;
            cardView.setLayoutParams(params);

            final ViewGroup.LayoutParams photoParams =
                    adImageView.getLayoutParams();
            photoParams.height = height;
            adImageView.setLayoutParams(photoParams);

            // Set these elements invisible.
            View el = cardView.findViewById(R.id.ad_star);
            if (el != null) {
                el.setVisibility(View.GONE);
            }
            el = cardView.findViewById(R.id.ad_source_icon);
            if (el != null) {
                el.setVisibility(View.GONE);
            }
        }
    }

    public abstract void findViews();

    /**
     * The base version only handles the cover. It is shown while the card has not had its reveal
     * requested, which hides the ad until onVisibilityChanged fades the cover out. Subclasses that
     * override this receive the card, ad, target and click listener.
     */
    public void bindAdView(
            final ViewController card,
            final AdData ad,
            final AdRequestTarget target,
            final View.OnClickListener clickListener) {

        if (!card.replaceRequested) {
            final View cover = coverView;
            if (cover != null) {
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract void bindAdData(AdData ad);

    public abstract void bindRelatedAdData(
            AdData ad);

    /**
     * size is a dimension resource id, not a pixel count; it is resolved through the card's
     * resources.
     */
    public void updateSourceIconSize(int size) {
        sourceIconSize = cardView.getResources().getDimensionPixelSize(size);
    }

    /**
     * False for a null or empty sourceText, as TextUtils.isEmpty treats both alike.
     */
    public boolean hasSourceText(AdListenerSet ad) {
        return !TextUtils.isEmpty(ad.sourceText);
    }

    public boolean isCoverEnabled() {
        return true;
    }

    /**
     * Casts item to ViewController, so only controller items may be passed. On a card whose
     * replaceRequested is still false, a value above 80 starts the fade exactly once: alpha goes
     * from 1 to 0 over 600 ms after a 500 ms delay, 1.1 s in all. Later calls with the flag set
     * start nothing.
     */
    @Override
    public void onVisibilityChanged(ListItem item, int viewType) {
        ViewController card = (ViewController) item;

        if (!card.replaceRequested && viewType > 80) {
            card.replaceRequested = true;
            if (coverView != null) {
                Animator tempCoverViewAnim = ObjectAnimator.ofFloat(coverView, "alpha", 1.0f, 0.0f)
                        .setDuration(600);
                tempCoverViewAnim.setStartDelay(500);
                tempCoverViewAnim.addListener(new CoverFadeListener(this));
                fadeAnimator = tempCoverViewAnim;
                fadeAnimator.start();
            }
        }

        // A value of 0 or below ends any fade at once; Animator.end jumps the cover to its final
        // alpha of 0, so a card that has left the screen does not keep animating.
        if (viewType <= 0) {
            if (fadeAnimator != null) {
                fadeAnimator.end();
            }
        }
    }

    /**
     * Resets the source icon and every AsyncImageView found in the card's view tree, which
     * includes the ad image when it is one.
     */
    public void unbind() {
        if (sourceIconView != null) {
            sourceIconView.reset();
        }
        AppViewUtils.forEachViewOfType(cardView, AsyncImageView.class, view -> view.reset());
    }
}
