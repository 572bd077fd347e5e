package unnamed;

import android.util.Pair;

/**
 * Task continuation that hands the finished task and a fixed pair to a handler, then returns the
 * task itself as its result.
 */
public final class PairResultTask implements TaskContinuation {
    public final PairTaskHandler handler;
    public final Pair pair;

    public PairResultTask(PairTaskHandler handler, Pair pair) {
        this.handler = handler;
        this.pair = pair;
    }

    @Override
    public final Object then(Task task) throws Exception {
        this.handler.handle(this.pair, task);
        return task;
    }
}
