package unnamed;

/**
 * No-op ad and session listener for callers that need one.
 */
public class EmptyListener implements AdListener {

  @Override
  public void onAdLoaded(NativeAdLoader2 ad) {
  }

  @Override
  public void onAdFailed(NativeAdLoader2 ad, AdError error) {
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
