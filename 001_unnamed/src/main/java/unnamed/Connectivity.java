package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The system's view of the network beyond the active connection: whether one is up, and whether
 * the user limits background data (Data Saver). Listeners re-check when that limit changes.
 */
public class Connectivity {
    public interface Listener {
        void checkConnectivity();
    }

    public final Context context;
    public final ObserverList<Listener> listeners = new ObserverList<>();

    public Connectivity(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (Listener listener : listeners) {
                        listener.checkConnectivity();
                    }
                }
            }, new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public final ConnectivityManager getManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True while a network is connected. */
    public boolean isAvailable() {
        ConnectivityManager manager = getManager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while Data Saver restricts this app's background data. */
    public boolean isLimited() {
        ConnectivityManager manager = getManager();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
