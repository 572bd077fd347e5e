/*
 * Listens for connectivity-change broadcasts once register has been called and answers each one by
 * forcing a refresh on the listener. The listener must be a NetworkMonitor, or the cast fails.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ConnectivityReceiver extends BroadcastReceiver implements NetworkChecker {

    public final CheckListener listener;

    public ConnectivityReceiver(CheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void register() {
        // Registers on the application context, not on a shorter-lived one.
        AppServices.appContext.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ((NetworkMonitor) listener).forceRefresh();
    }

}
