package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timers of the app's start ("startup#ui"): register starts one, stop ends it and gives the
 * milliseconds since it started.
 */
public class NetworkHandler {
    public final Map<String, Long> startTimes = new HashMap<>();

    public synchronized boolean isRegistered(String name) {
        return startTimes.containsKey(name);
    }

    public synchronized void register(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * A timer that was never started gives -1.
     */
    public synchronized long stop(String name) {
        Long start = startTimes.remove(name);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    /**
     * The milliseconds since the timer started, which keeps running; -1 when it was never started.
     */
    public synchronized long elapsed(String name) {
        Long start = startTimes.get(name);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    public void end(String name) {
        stop(name);
    }
}
