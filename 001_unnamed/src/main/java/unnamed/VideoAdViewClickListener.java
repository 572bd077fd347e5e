/*
 * Handles a click on a VideoAdView. It reports the click to the view's viewability tracker, passes
 * it to VideoAdView.handleClick, and only then marks the view as clicked.
 */
package unnamed;

import android.view.View;

public class VideoAdViewClickListener implements View.OnClickListener {
    public final VideoAdView owner;

    public VideoAdViewClickListener(VideoAdView videoAdView) {
        this.owner = videoAdView;
    }

    @Override
    public void onClick(View view) {
        VideoAdView videoAdView = this.owner;
        videoAdView.viewabilityTracker.reportClick(videoAdView);
        VideoAdView.handleClick(this.owner, view);
        this.owner.clicked = true;
    }
}
