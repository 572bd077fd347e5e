/*
 * Runs callback only when the loader has no pending loads or items, first marking it idle and
 * telling its listener of the state change; otherwise it does nothing.
 */
package unnamed;

import java.util.EnumSet;

public class IdleRunnable implements Runnable {
  public final FeedLoader owner;
  public final Runnable callback;

  public IdleRunnable(FeedLoader owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (owner.pendingLoads.isEmpty() && owner.pendingItems.isEmpty()) {
      owner.idle = true;
      if (owner.listener != null) {
        owner.listener.onStateChanged();
      }
      callback.run();
    }
  }
}
