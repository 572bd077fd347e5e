/*
 * Timed request whose value is a list of flagged values; running it runs, in list order, each
 * element that is also a callback.
 */
package unnamed;

import java.util.List;

public class CallbackBatch extends TimedRequest<List<FlaggedValue<?>>> implements FlaggedValue.Callback {
    public CallbackBatch(int flags, String tag, List<FlaggedValue<?>> callbacks) {
        super(flags, tag, callbacks);
    }

    @Override
    public void run() {
        // Elements that are not callbacks are skipped.
        for (FlaggedValue<?> c : (List<FlaggedValue<?>>) (List) this.value) {
            if (c instanceof FlaggedValue.Callback) {
                ((FlaggedValue.Callback) c).run();
            }
        }
    }
}
