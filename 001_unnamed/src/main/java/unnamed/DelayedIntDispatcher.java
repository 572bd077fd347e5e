/*
 * Holds one pending int for a callback. The value is delivered either when the timeout runnable
 * fires on the main handler or earlier through flush; -1 means nothing is pending.
 */
package unnamed;

public class DelayedIntDispatcher {
  public final DownloadsAdapter owner;
  public final Runnable timeoutRunnable = new Runnable() {
      @Override
      public void run() {
          DelayedIntDispatcher.this.fire();
      }
  };
  public int pendingValue = -1;
  public OnResultCallback<Integer> callback;

  public DelayedIntDispatcher(DownloadsAdapter owner, OnResultCallback<Integer> callback) {
    this.owner = owner;
    this.callback = callback;
  }

  public void flush() {
      if (hasPending()) {
          // Removing the queued timeout first keeps the value from being delivered a second time.
          MainThreadUtils.mainHandler.removeCallbacks(this.timeoutRunnable);
          int value = this.pendingValue;
          this.pendingValue = -1;
          this.callback.onResult(value);
      }
  }

  public final void fire() {
      int value = this.pendingValue;
      this.pendingValue = -1;
      this.callback.onResult(value);
  }

  public boolean hasPending() {
      return this.pendingValue != -1;
  }
}
