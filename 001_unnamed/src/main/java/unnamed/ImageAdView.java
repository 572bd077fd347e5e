/*
 * Shows an ad as a single ImageView that fills its layout, with no tap action and false from
 * shouldTrackImpression. On each onViewEvent it registers its own viewability rule with the base
 * tracker. Once that rule's visibility conditions are met, it reports a viewable impression.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageAdView extends AdBaseView {

    public ImageView imageView;

    public ImageAdView(Context context) {
        super(context);
    }

    @Override
    public void onAction() {
        // Nothing to do
    }

    @Override
    public View createContentView() {
        // The view is added as a MATCH_PARENT child and also returned, so the base class receives
        // the same view.
        imageView = new ImageView(appContext);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(imageView, imageViewParams);

        return imageView;
    }

    @Override
    public boolean shouldTrackImpression() {
        return false;
    }

    @Override
    public void onRelease() {
        // Drops the bitmap reference once the ad is released.
        imageView.setImageBitmap(null);
    }

    /////////////////
    //  Tracker    //
    /////////////////

    public boolean impressionLogged;

    @Override
    public void onViewEvent(View v) {
        super.onViewEvent(v);

        // When impressionView is set, it is measured instead of the whole ad.
        View trackedView = (impressionView != null ? impressionView : this);

        viewabilityTracker.startTracking(trackedView, new AnimationItem() {

            @Override
            public void onFinished() {
            }

            @Override
            public boolean isFired() {
                // isFired and markFired share impressionLogged, which is never cleared here, so
                // once it is marked, later registrations report it as fired.
                return impressionLogged;
            }

            @Override
            public int getMinDurationMs() {
                // The rule asks for 1000 ms at 50 percent visibility.
                return 1000;
            }

            @Override
            public Integer getThresholdOverride() {
                return null;
            }

            @Override
            public boolean shouldTrack() {
                return true;
            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public void onHidden(View view) {
            }

            @Override
            public void onVisible(View view) {
                ImageAdView.this.trackEvent(AdEventType.VIEWABLE_IMPRESSION);
                ImageAdView.this.viewabilityTracker.stopTracking(view);
            }

            @Override
            public void markFired() {
                impressionLogged = true;
            }

            @Override
            public int getHiddenPercent() {
                return 0;
            }
        });

    }

}
