/*
 * Runs a subclass's execute while holding the owner's lock, skipping it if the thread was
 * interrupted. Any RuntimeException is sent to the connection manager's handler as message 2
 * instead of escaping.
 */
package unnamed;

import android.os.Message;

public abstract class LockedRunnable implements Runnable {

  public final ConnectingState owner;

  public LockedRunnable(ConnectingState owner, ConnectionStateListener callbacks) {
    this.owner = owner;
  }

  /** Called when lock has been acquired. */
  public abstract void execute();

  @Override
  public void run() {
    owner.lock.lock();
    try {
      // Thread.interrupted clears the interrupt flag as it checks it.
      if (Thread.interrupted()) {
        return;
      }
      execute();
    } catch (RuntimeException e) {
      // Hand the exception over to the manager's handler
      ConnectionManager connectionManager =
          owner.manager;
      Message message = connectionManager.handler.obtainMessage(2, e);
      connectionManager.handler.sendMessage(message);

    } finally {
      owner.lock.unlock();
    }
  }
}
