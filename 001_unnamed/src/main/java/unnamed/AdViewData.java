/*
 * Mutable holder for the parts of one native ad as shown in a view: text, media, price, placement
 * and flags, with a few final getters.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

@KeepAnnotation
public class AdViewData {
  public NativeAd.Image adSource;

  public String headline;
  public String callToAction;
  public String body;
  public MediaContent mediaContent;
  public String adType;
  public Double price;
  public View mediaView;
  public View iconView;
  public List<NativeAd.Image> adsList;

  public boolean hasVideo;

  public boolean clickable;

  public boolean muted;

  public String adUnitId;

  public String placement;

  public Object nativeAd;

  /**
   * Starts as an empty Bundle, so extras is non-null unless it is reassigned.
   */
  public Bundle extras = new Bundle();

  /**
   * The lifecycle hooks do nothing here; neither the class nor these methods are final, so
   * subclasses can override them.
   */
  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  public void trackViews(View container, Map<String, View> clickableViews,
                         Map<String, View> nonClickableViews) {
    // Not supported here; always fails with a NullPointerException.
    throw null;
  }

  public final boolean isClickable() {
    return clickable;
  }

  public final boolean isMuted() {
    return muted;
  }

  public final Double getPrice() {
    return price;
  }

  public final MediaContent getMediaContent() {
    return mediaContent;
  }
}
