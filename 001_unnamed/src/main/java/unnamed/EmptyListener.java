package unnamed;

/**
 * No-op ad and session listener for callers that need one.
 */
public class EmptyListener implements AdListener {

  @Override
  public void onAdLoaded(AdxNativeAd ad) {
  }

  @Override
  public void onAdFailed(AdxNativeAd ad, AdError error) {
  }

  public void onOpened(AdSession session) {
  }

  public void onEvent(AdSession session, AdEvent adEvent) {
  }

  public void onPaused(AdSession session) {
  }

  public void onClosed(AdSession session) {
  }

}
