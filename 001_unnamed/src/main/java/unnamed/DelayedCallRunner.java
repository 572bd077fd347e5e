/*
 * Runnable that, when run, reports error code 1 to the holder's listener if one is set, ignoring
 * any RemoteException from that call.
 */
package unnamed;

import android.os.RemoteException;

public final class DelayedCallRunner implements Runnable {

  public final ServiceHolder putFutureCall;

  public DelayedCallRunner(ServiceHolder holder) {
    putFutureCall = holder;
  }

  @Override
  public final void run() {
    ErrorListener listener = putFutureCall.listener;
    if (listener != null) {
      try {
        listener.onError(1);
      } catch (RemoteException failure) {
        // Ignored
      }
    }
  }
}
