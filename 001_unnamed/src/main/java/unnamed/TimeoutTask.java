package unnamed;

import android.content.Intent;
import android.util.Log;

/**
 * Finishes a pending broadcast whose intent took too long to handle.
 */
public class TimeoutTask implements Runnable {
    public final PendingBroadcast broadcast;
    public final Intent intent;

    public TimeoutTask(PendingBroadcast broadcast, Intent intent) {
        this.broadcast = broadcast;
        this.intent = intent;
    }

    @Override
    public void run() {
        Log.w("PendingBroadcast", "Service took too long to process intent: " + intent.getAction()
                + ", finishing");
        broadcast.finish();
    }
}
