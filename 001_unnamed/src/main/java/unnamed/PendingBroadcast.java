package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds the intent, the pending broadcast result and a timeout task.
 */
public final class PendingBroadcast {

  public final Intent intent;
  public final BroadcastReceiver.PendingResult pendingResult;
  public final ScheduledFuture<?> timeoutFuture;
  public boolean finished = false;

  public PendingBroadcast(Intent intent,
      BroadcastReceiver.PendingResult pendingResult, ScheduledExecutorService executor) {
    this.intent = intent;
    this.pendingResult = pendingResult;

    // Timeout task, run after 9 seconds
    timeoutFuture = executor.schedule(
        new TimeoutTask(this, intent), 9000L, TimeUnit.MILLISECONDS);
  }

  /** Finishes the pending result once and cancels the timeout. */
  public final void finish() {
    synchronized (this) {
      if (!this.finished) {
        pendingResult.finish();
        timeoutFuture.cancel(false);
        this.finished = true;
      }
    }
  }
}
