package unnamed;

import android.os.SystemClock;

/**
 * A click gate shared by a group of views, so that only one of them acts on a click at a time: a
 * click marks the group busy until release, or until 300 ms have passed.
 */
public class ListenerSet {
    public static final long TIMEOUT_MS = 300;

    public long busySince = -1;

    public boolean isBlocked() {
        return busySince >= 0 && SystemClock.uptimeMillis() - busySince < TIMEOUT_MS;
    }

    public void markClicked() {
        busySince = SystemClock.uptimeMillis();
    }

    /**
     * Marks the group busy when it is free; returns whether it was busy already.
     */
    public boolean isBusy() {
        if (isBlocked()) {
            return true;
        }
        markClicked();
        return false;
    }

    public void release() {
        busySince = -1;
    }
}
