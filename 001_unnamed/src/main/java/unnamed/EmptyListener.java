package unnamed;

/**
 * No-op session listener for callers that need one.
 */
public class EmptyListener implements SessionListener {

  @Override
  public void onOpened(AdSession session) {
  }

  @Override
  public void onEvent(AdSession session, AdEvent adEvent) {
  }

  @Override
  public void onPaused(AdSession session) {
  }

  @Override
  public void onClosed(AdSession session) {
  }

}
