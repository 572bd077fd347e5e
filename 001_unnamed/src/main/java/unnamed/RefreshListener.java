/*
 * Adapts an AppUpdateViewModel to Events.EventHandler: onRefresh calls its refresh, and events and
 * completion are passed to EventDispatcher along with this handler.
 */
package unnamed;

public final class RefreshListener implements Events.EventHandler {
  private final AppUpdateViewModel refresher;

  public RefreshListener(AppUpdateViewModel refresher) {
    this.refresher = refresher;
  }

  @Override
  public final void onRefresh() {
    this.refresher.refresh();
  }

  @Override
  public void onEvent(Events.Event event) {
    EventDispatcher.dispatchEvent(this, event);
  }

  @Override
  public void onDone() {
    EventDispatcher.dispatchDone(this);
  }
}
