package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the device has a network and whether the system's data saver limits the app; the
 * listeners are asked to check again when the data saver setting changes.
 */
public class Connectivity {

    public interface Listener {
        void checkConnectivity();
    }

    public final Context context;
    public final List<Listener> listeners = new ArrayList<>();
    public BroadcastReceiver receiver;

    public Connectivity(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        NetworkInfo info = AppServices.getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isLimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && AppServices.getConnectivityManager().getRestrictBackgroundStatus()
                == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public void addListener(Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (Listener l : new ArrayList<>(listeners)) {
                        l.checkConnectivity();
                    }
                }
            };
            context.registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
        }
    }
}
