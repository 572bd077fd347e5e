package unnamed;

import com.facebook.ads.RewardedVideoAd;

/**
 * Adapts a loaded rewarded video ad as a self-showing ad; it counts as ready only while the ad
 * reports loaded.
 */
public class RewardedVideoAdapter extends FullscreenAd {

    public final RewardedVideoAd rewardedAd;

    public RewardedVideoAdapter(RewardedVideoAd rewardedAd, ActionListener listener, int viewType,
                                OrderedItem policy, CachedRequest request) {
        super(listener, policy, viewType, request);
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void show(AdOpportunityListener callback) {
        super.show(callback);
        this.rewardedAd.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        this.rewardedAd.destroy();
    }

    @Override
    public boolean isReady() {
        return this.rewardedAd.isAdLoaded();
    }

    public void onClicked() {
        listener.onClicked();
    }

    public void onDismissed() {
        listener.onDone();
    }

    public void onDisplayed() {
        attach();
    }
}
