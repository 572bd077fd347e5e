package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcasts that a receiver forwards to it.
 */
public interface BroadcastDelegate {
    void handleBroadcast(Context context, Intent intent);
}
