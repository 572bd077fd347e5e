package unnamed;

import android.app.Activity;

/**
 * A loaded AdMob rewarded video, bound to the activity it was loaded for: its start counts as its
 * impression and leaving the app for it as its click.
 */
public class RewardedAdWrapper extends FullscreenAd {
    public final RewardedAd ad;
    public final int requestId;
    public final Activity activity;

    public RewardedAdWrapper(RewardedAd ad, ActionListener listener, int requestId, Activity activity,
                             CachedRequest request) {
        super(listener, request.policy, 0, request);
        this.ad = ad;
        this.requestId = requestId;
        this.activity = activity;
    }

    public void onOpened() {
        listener.onImpression();
    }

    public void onLeftApp() {
        listener.onClicked();
    }

    @Override
    public boolean isActivityBound() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void destroy() {
        super.destroy();
        ((FullScreenAdManager) ad).destroy();
    }
}
