package unnamed;

/**
 * Run on a launch that skips turbo under the back-off: tells the listeners that turbo is off, as
 * Dispatcher.disableTurbo does when turbo fails later.
 */
public class SkipRetryTask implements Runnable {
    public final Dispatcher dispatcher;

    public SkipRetryTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        EventBus.post(new TurboDisabledEvent());
    }
}
