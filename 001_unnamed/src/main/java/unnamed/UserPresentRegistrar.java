package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The registration for the user-present broadcast, held by AppServices: once the user unlocks the
 * device, onUserPresent runs (the push service processes its pending notifications again).
 */
public class UserPresentRegistrar {

    public final Context context;
    public final Runnable onUserPresent;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUserPresent.run();
        }
    };

    public UserPresentRegistrar(Context context, Runnable onUserPresent) {
        this.context = context;
        this.onUserPresent = onUserPresent;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
