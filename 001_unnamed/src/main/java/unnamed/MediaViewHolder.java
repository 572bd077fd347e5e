/*
 * Binds campaign ads into a layout and drives an MTGMediaView found by the id that a
 * ViewIdProvider supplies. The constructor allows full screen and installs a listener whose only
 * active callbacks change the dim colour. Entering full screen applies black, and leaving it
 * restores the theme's dark primary colour. bindAdView runs the base binding first, then hands the
 * campaign to the media view.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.opera.android.OperaThemeManager;

public class MediaViewHolder extends CampaignViewBinder {

  public final MTGMediaView mediaView;

  public MediaViewHolder(View view, ViewConfig config, int mediaViewId,
                          ViewIdProvider provider) {
    super(view, config, mediaViewId);

    // The media view is looked up by the provider's id, not by the mediaViewId given to the base
    // class; the layout must contain it or the next line throws NullPointerException.
    this.mediaView = view.findViewById(provider.getViewId());
    mediaView.setIsAllowFullScreen(true);
    // Click, redirection and video-start callbacks are deliberately empty.
    mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
      @Override
      public void onVideoAdClicked(Campaign campaign) {

      }

      @Override
      public void onStartRedirection(Campaign campaign, String s) {

      }

      @Override
      public void onFinishRedirection(Campaign campaign, String s) {

      }

      @Override
      public void onRedirectionFailed(Campaign campaign, String s) {

      }

      @Override
      public void onVideoStart() {

      }

      @Override
      public void onEnterFullscreen() {
        Analytics.applyDim(Color.BLACK);
      }

      @Override
      public void onExitFullscreen() {
        Analytics.applyDim(OperaThemeManager.colorPrimaryDark);
      }
    });
  }

  @Override
  public void bindAdView(ViewController item, AdData data,
                   AdRequestTarget target, View.OnClickListener listener) {
    super.bindAdView(item, data, target, listener);

    // The data must be MintegralAdData. Any other type throws ClassCastException at this cast.
    mediaView.setNativeAd(((MintegralAdData) data).campaign);
  }

  /**
   * Supplies the id of the media view inside the ad layout.
   */
    public interface ViewIdProvider {
        int getViewId();
    }
}
