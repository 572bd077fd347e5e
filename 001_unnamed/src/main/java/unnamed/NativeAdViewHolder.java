/*
 * View holder for a Facebook native ad card. The constructor switches off touch-anywhere on the
 * title, action, description, ad label and sponsored views, and looks up the media container.
 * bindAd and bindAdWithOptions fill the card through the base class and bind the ad's media.
 * registerForInteraction registers the card with the ad using every ExtraClickButton found by
 * collectButtons, and unregisterAd releases that registration. Every ad method casts its AdData to
 * FacebookNativeAd and skips the ad-specific work when its nativeAd is null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.opera.android.ads.facebook.MediaViewContainer;
import com.opera.android.custom_views.ExtraClickButton;
import com.opera.android.custom_views.ExtraClickTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;

public class NativeAdViewHolder extends AdViewHolder {
    public final MediaViewContainer mediaView;

    public NativeAdViewHolder(View view, ViewConfig viewConfig, int typeId) {
        super(view, viewConfig, typeId);

        // These base-class views may be absent from a layout, so each one is checked before use.
        if (titleView != null) titleView.setTouchAnywhere(false);
        if (actionView != null) actionView.setTouchAnywhere(false);
        if (descriptionView != null) descriptionView.setTouchAnywhere(false);

        // The instanceof test also covers a missing label, because null is never an instance.
        TextView adChoiceLable = (TextView) card.findViewById(R.id.ad_label);

        if(adChoiceLable instanceof ExtraClickTextView) {
            ((ExtraClickTextView) adChoiceLable).setTouchAnywhere(false);
        }

        TextView sponsored = (TextView) card.findViewById(R.id.sponsored);

        // The sponsored view is optional. When present, its text is replaced with the ads marker
        // string.
        if (sponsored != null) {
            sponsored.setText(R.string.ads_marker);
            if(sponsored instanceof ExtraClickTextView) {
                ((ExtraClickTextView) sponsored).setTouchAnywhere(false);
            }
        }


        // The cast assumes the ad_image view, when present, is a MediaViewContainer. The ad
        // methods below call into it directly.
        mediaView = (MediaViewContainer) view.findViewById(R.id.ad_image);
    }

    @Override
    public boolean isSwipeable() {
        // Native ad cards cannot be swiped away.
        return false;
    }

    @Override
    public void unregisterAd(AdData adData) {
        // Assumes the data is FacebookNativeAd; any other AdData throws ClassCastException.
        final NativeAdBase nativeAd = ((FacebookNativeAd) adData).nativeAd;
        if (nativeAd != null) {
            // Unregister last ad
            nativeAd.unregisterView();
        }
    }

    @Override
    public void registerForInteraction(AdData adData) {
        // The whole card is registered, with its media view and all ExtraClickButtons inside it as
        // the clickable views.
        final NativeAd nativeAd = ((FacebookNativeAd) adData).nativeAd;
        if (nativeAd != null) {
            ViewGroup adView = card;
            ArrayList<View> clickableViews = new ArrayList<>();
            collectButtons(clickableViews, adView);
            nativeAd.registerViewForInteraction(adView, mediaView.getMediaView(), clickableViews);
        }
    }

    @Override
    public void bindAd(AdData adData, AdRequestTarget adRequestTarget, View.OnClickListener clickListener, View adOptionsView, Double rating) {
        super.bindAd(adData, adRequestTarget, clickListener, adOptionsView, rating);

        final NativeAd mediaAd = ((FacebookNativeAd) adData).nativeAd;
        if (mediaAd != null) {
            mediaView.bindAd(mediaAd);
        }
    }

    /**
     * Walks the view tree depth-first, adding children before the view itself, so nested buttons
     * come first in the list. A view that is both a ViewGroup and an ExtraClickButton is searched
     * and then added.
     */
    public final void collectButtons(ArrayList<View> buttons, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                collectButtons(buttons, ((ViewGroup) view).getChildAt(i));
            }
        }
        if (view instanceof ExtraClickButton) {
            buttons.add(view);
        }
    }

    @Override
    public void bindAdWithOptions(ViewController viewController, AdData adData, AdRequestTarget adRequestTarget, View.OnClickListener clickListener) {
        super.bindAdWithOptions(viewController, adData, adRequestTarget, clickListener);
        final NativeAd nativeAd = ((FacebookNativeAd) adData).nativeAd;
        AdOptionsView adOptionsView = null;
        Double rating = null;
        if (nativeAd != null) {
            // The options view and the star rating exist only when a native ad is present.
            // Otherwise both stay null when passed to bindAd.
            adOptionsView = new AdOptionsView(card.getContext(), ((FacebookNativeAd) adData).nativeAd, null);
            adOptionsView.setSingleIcon(true);
            NativeAdBase.Rating fbRating = ((FacebookNativeAd) adData).nativeAd.getAdStarRating();
            rating = fbRating != null ? fbRating.getScale() : null;
        }
        // This calls the superclass bindAd, not this class's override, so the media binding is
        // repeated just below.
        super.bindAd(adData, adRequestTarget, clickListener, adOptionsView, rating);

        final NativeAd mediaAd = ((FacebookNativeAd) adData).nativeAd;
        if (mediaAd != null) {
            mediaView.bindAd(mediaAd);
        }
        ArrayList<View> buttons = new ArrayList<>();
        collectButtons(buttons, card);
        for (View button : buttons) {
            // Only buttons that are also ExtraClickViews get the extra click listener. mediaView
            // gets the same listener after the loop.
            if (button instanceof ExtraClickView) {
                ((ExtraClickView) button).setExtraClickListener(clickListener);
            }
        }
        mediaView.setExtraClickListener(clickListener);

    }
}
