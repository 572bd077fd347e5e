package unnamed;

/**
 * Posted once a PollTimer is built: sets it polling or idle from the state at that moment.
 */
public class InitialLoadTask implements Runnable {
    public final PollTimer timer;

    public InitialLoadTask(PollTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        PollTimer.updateState(timer, false);
    }
}
