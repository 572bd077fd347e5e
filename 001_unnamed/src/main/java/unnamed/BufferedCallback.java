/*
 * Passes each event to a delegate, or holds it as a PendingCall while buffering is on. After each
 * event that is passed on, onFlush runs if it is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BufferedCallback
implements EventSubscriber.EventHandler {
    public boolean buffering;
    public EventSubscriber.EventHandler delegate;
    public Runnable onFlush;
    public final List<PendingCall> pending = new ArrayList<PendingCall>();

    public BufferedCallback(boolean bl) {
        // buffering starts as the opposite of the argument, so true means events are delivered at
        // once.
        this.buffering = bl ^ true;
    }

    @Override
    public void handleEvent(int n, Object object) {
        if (this.buffering) {
            this.pending.add(new PendingCall(n, object));
        } else {
            // delegate must be set before any event arrives while buffering is off.
            this.delegate.handleEvent(n, object);
            Runnable runnable = this.onFlush;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static class PendingCall {
        public final Object payload;
        public final int what;

        public PendingCall(int n, Object object) {
            this.what = n;
            this.payload = object;
        }
    }

}
