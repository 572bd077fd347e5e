/*
 * Activity base that queues copies of incoming intents while it is not finishing, so a subclass
 * can handle them later, in arrival order, through flushPendingIntents. While the activity is
 * finishing, intents are handled at once.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public abstract class PendingIntentActivity extends ActivityBase {
    public final List<Intent> pendingIntents = new LinkedList<>();

    public abstract void handleIntent(Intent intent);

    @Override public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        final Intent intent = getIntent();
        if (!isFinishing()) {
            pendingIntents.add(new Intent(intent));
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isFinishing()) {
            pendingIntents.add(new Intent(intent));
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionTracker.enableFlags(64);
    }

    public void flushPendingIntents() {
        // handleIntent must not add to pendingIntents during this loop, or the iterator throws
        // ConcurrentModificationException. The list is cleared only after every intent has been
        // handled.
        for (Intent intent : pendingIntents) {
            handleIntent(intent);
        }
        pendingIntents.clear();
    }

    public boolean hasPendingIntents() {
        return pendingIntents.size() > 0;
    }
}
