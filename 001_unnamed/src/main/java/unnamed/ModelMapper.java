package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the file sharing host for package added and removed broadcasts.
 */
public class ModelMapper extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // What a package change should refresh is not known from the callers.
    }
}
