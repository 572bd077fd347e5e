/*
 * Finishes the extended history's start-up by mapping the coroutine result onto a
 * HistoryStatsManager state, and replays queued visits once it succeeds.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Told when the extended history's initialisation ends, on the main thread; moves its
 * HistoryStatsManager source on from there.
 */
public class BooleanResultTask extends ContinuationBase<Boolean> {
    public final HistoryStatsManager source;

    public BooleanResultTask(final HistoryStatsManager source) {
        this.source = source;
    }

    @Override
    public CoroutineContext getContext() {
        // Each call wraps a new main-looper Handler, so resumeWith runs on the main thread by
        // posting.
        Handler main = new Handler(Looper.getMainLooper());
        return ExecutorsKt.from(main::post);
    }

    @Override
    public void resumeWith(Object result) {
        // A failed kotlin.Result arrives as a Result.Failure; any other value is the Boolean
        // itself.
        Throwable x = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (x != null) {
            HistoryStatsManager.applyState(source, HistoryStatsManager.StatsState.FAILED);
            HistoryStatsManager.getErrorSubject(source).setValue(x);
        } else if (!HistoryStatsManager.checkEnabledSetting(source)) {
            HistoryStatsManager.applyState(source, HistoryStatsManager.StatsState.DISABLED);
        } else if ((Boolean) result) {
            HistoryStatsManager.applyState(source, HistoryStatsManager.StatsState.INITIALIZED);
            // The visits recorded while the library was starting are sent once, in order.
            for (Pair<String, Long> pending : source.pendingStats) {
                source.onPendingStat(pending);
            }
            source.pendingStats.clear();
        } else {
            // A false result gives FAILED like an exception does, but no error is published.
            HistoryStatsManager.applyState(source, HistoryStatsManager.StatsState.FAILED);
        }
    }
}
