/*
 * Registration happens in the constructor, so every instance holds a live receiver on the given
 * context until unregister is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opera.android.gcm.PushNotificationSystemReceiver;

/**
 * Registers a receiver for the user-present broadcast.
 */
public class UserPresenceRegistrar {

    public final Context context;

    public PushNotificationSystemReceiver userPresentReceiver;


    public UserPresenceRegistrar(Context context) {
        this.context = context;
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new PushNotificationSystemReceiver();
        context.registerReceiver(userPresentReceiver, intentFilter);
    }

    public void unregister() {
        // The null check and the reset below make repeated calls do nothing. Unregistering the
        // same receiver twice with the context would throw.
        if (null != userPresentReceiver) {
            context.unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }
}
