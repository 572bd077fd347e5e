/*
 * Self-reposting poll on a view that keeps checking its owner until the owner reports ready, times
 * out, or becomes disabled or inactive.
 */
package unnamed;

import android.view.View;

public class ViewVisibilityPoller implements Runnable {
    public final ControlListener owner;
    public final long startTime;
    public final View view;

    public ViewVisibilityPoller(ControlListener owner, long startTime, View view) {
        this.owner = owner;
        this.startTime = startTime;
        this.view = view;
    }

    @Override
    public void run() {
        // If the owner is disabled or its controller is inactive, the poller does not re-post,
        // which ends polling without calling stop.
        if (owner.enabled && owner.controller.isActive()) {
            if (owner.isReady()) {
                owner.onReady();
                owner.stop();
            } else if (ControlListener.hasTimedOut(owner)) {
                owner.stop();
            } else {
                // Poll every 100 ms during the first two seconds, then once a second
                long delayMillis = System.currentTimeMillis() - startTime < 2000 ? 100 : 1000;
                view.postDelayed(this, delayMillis);
            }
        }
    }
}
