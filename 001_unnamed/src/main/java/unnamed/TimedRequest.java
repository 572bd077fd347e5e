/*
 * Flagged value that times a request like a stopwatch: start sets flag 4096 and records startTime,
 * stop adds the running span to accumulatedTime, and run discards both.
 */
package unnamed;

import android.os.SystemClock;

public class TimedRequest<T> extends FlaggedValue<T> implements FlaggedValue.Callback {
    public long accumulatedTime;
    public long startTime;

    public TimedRequest(int flag, String name, T value) {
        super(flag, name, value);
        accumulatedTime = 0;
    }

    @Override
    public void run() {
        // Flag 4096 marks a running timer. Clearing it here along with startTime ends the run
        // without adding its time.
        clearFlag(4096);
        startTime = 0;
        accumulatedTime = 0;
    }

    public long getElapsedTime() {
        // When stopped, only the stored total counts; when running, the current span is added: 300
        // stored plus 200 since start gives 500.
        if (startTime == 0) {
            return accumulatedTime;
        }
        return accumulatedTime + (SystemClock.elapsedRealtime() - startTime);
    }

    public boolean isRunning() {
        return super.hasFlag(4096);
    }

    public boolean start() {
        // A second start while running is refused, so startTime is not overwritten.
        if (hasFlag(4096)) {
            return false;
        }
        addFlag(4096);
        startTime = SystemClock.elapsedRealtime();
        return true;
    }

    public boolean stop() {
        // Returns false when no run is in progress.
        if (startTime == 0) {
            return false;
        }
        if (hasFlag(4096)) {
            clearFlag(4096);
            accumulatedTime += SystemClock.elapsedRealtime() - startTime;
        }
        startTime = 0;
        return true;
    }
}
