/*
 * Turns a connection failure into a result callback: any failure reports a new Status built with
 * code 8, and the ConnectionResult details are dropped.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class ConnectionFailedCallback implements ApiConnection.ConnectionFailedListener {
    public final ResultCallback3 callback;

    public ConnectionFailedCallback(ResultCallback3 callback) {
        this.callback = callback;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.callback.onResult(new Status(8));
    }
}
