/*
 * Runnable that hands one stored ConnectionResult to a ConnectionManager.Client callback when run,
 * so that the delivery can be queued as a task.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultNotifier implements Runnable {
    public ConnectionResultNotifier(ConnectionManager.Client callback, ConnectionResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.onConnectionResult(this.result);
    }

    public final ConnectionManager.Client callback;
    public final ConnectionResult result;

}
