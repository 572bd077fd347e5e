package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.android.custom_views.ExtraClickTextView;
import com.opera.mini.nativc.R;

/**
 * The feed holder of an ad card: shows the ad of the ViewController it is bound to (its headline,
 * text and call to action) and registers the card with the ad's network.
 */
public abstract class AdViewHolder extends SectionItemViewHolder {
    public final ViewGroup card;
    public final ViewConfig viewConfig;
    public final int typeId;
    public final ExtraClickTextView titleView;
    public final ExtraClickTextView descriptionView;
    public final ExtraClickTextView actionView;
    public AdData boundAd;

    public AdViewHolder(View view, ViewConfig viewConfig, int typeId) {
        super(view);
        this.card = (ViewGroup) view;
        this.viewConfig = viewConfig;
        this.typeId = typeId;
        titleView = view.findViewById(R.id.headline);
        descriptionView = view.findViewById(R.id.body);
        actionView = view.findViewById(R.id.callToActionButton);
    }

    public boolean isSwipeable() {
        return true;
    }

    public abstract void unregisterAd(AdData adData);

    public abstract void registerForInteraction(AdData adData);

    /**
     * Fills the card's texts from the ad; the network's options view goes to the card's ad label
     * when there is one.
     */
    public void bindAd(AdData adData, AdRequestTarget adRequestTarget, View.OnClickListener clickListener,
            View adOptionsView, Double rating) {
        AdListenerSet ad = (AdListenerSet) adData;
        if (titleView != null) titleView.setText(ad.headline);
        if (descriptionView != null) descriptionView.setText(ad.body);
        if (actionView != null) actionView.setText(ad.callToAction);
        ViewGroup choices = card.findViewById(R.id.ad_choices_container);
        if (choices != null && adOptionsView != null) {
            choices.removeAllViews();
            choices.addView(adOptionsView);
        }
    }

    public void bindAdWithOptions(ViewController viewController, AdData adData, AdRequestTarget adRequestTarget,
            View.OnClickListener clickListener) {
        bindAd(adData, adRequestTarget, clickListener, null, null);
    }

    @Override
    public void onBind(ListItem item) {
        ViewController viewController = (ViewController) item;
        boundAd = viewController.host;
        bindAdWithOptions(viewController, boundAd, viewController.parent2, null);
        registerForInteraction(boundAd);
    }

    @Override
    public void onUnbind() {
        if (boundAd != null) {
            unregisterAd(boundAd);
            boundAd = null;
        }
    }
}
