/*
 * Binds a Mintegral campaign to a native ad card. bindAdView runs the base binding and then
 * supplies the campaign's rating and an ad-choice widget. bindAdData registers the card view with
 * the campaign's native handler, and bindRelatedAdData unregisters it. Every method casts the
 * AdData to MintegralAdData, so any other ad data type fails with a ClassCastException.
 */
package unnamed;

import android.view.View;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.widget.MTGAdChoice;

/**
 * A class that binds the Campaign to the ad view
 */
public class CampaignViewBinder extends NativeAdCardViewHolder {
    public CampaignViewBinder(View view, ViewConfig viewConfig, int width) {
        super(view, viewConfig, width);

    }

    @Override
    public void bindAdData(AdData adData) {
        MintegralAdData fbData = (MintegralAdData)adData;
        Campaign campaign = fbData.campaign;
        // Registration happens only when both the campaign and its handler are present; otherwise
        // the card stays unregistered.
        if(campaign != null) {
            MtgNativeHandler handler = fbData.nativeHandler;
            if(handler != null) {
                handler.registerView(cardView,campaign);
            }
        }
    }

    @Override
    public void bindAdView(ViewController adItem, AdData adData, AdRequestTarget adRequestTarget, View.OnClickListener onClickListener) {
        super.bindAdView(adItem, adData, adRequestTarget, onClickListener);

        MintegralAdData adObj = (MintegralAdData)adData;
        Double rating = null;
        MTGAdChoice adChoice = null;
        // With no campaign, both rating and adChoice stay null and are passed on as null.
        if(adObj.campaign != null) {
            rating = adObj.campaign.getRating();
            adChoice = new MTGAdChoice(cardView.getContext());
            adChoice.setCampaign(adObj.campaign);
        }


        // The same adData is also cast to AdListenerSet, so it must implement that type as well.
        bind((AdListenerSet) adData, adRequestTarget, onClickListener,
                adChoice, rating);

    }

    @Override
    public void bindRelatedAdData(AdData adData) {
        MintegralAdData adObj = (MintegralAdData)adData;
        Campaign campaign = adObj.campaign;
        if(campaign != null) {
            MtgNativeHandler handler = adObj.nativeHandler;
            if(handler != null) {
                // Mirrors the registration in bindAdData, using the same card view and campaign.
                handler.unregisterView(cardView,campaign);
            }
        }
    }
}
