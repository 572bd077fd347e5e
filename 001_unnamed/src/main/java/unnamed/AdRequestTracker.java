/*
 * Wraps a string callback so that each delivered value also yields a RequestResult for a second
 * sink. The result records whether the value is outside the blocked set and how long has passed
 * since markStart. markStart must run before onResult, or the elapsed time is measured from
 * startTime's default of 0. The static report method posts a result to the event bus as an
 * AdConfigRequestFinished event.
 */
package unnamed;

import android.os.SystemClock;
import androidx.collection.ArraySet;

import com.opera.android.ads.events.AdConfigRequestFinished;

import java.util.Set;

/**
 * Wraps a string callback and reports for each result whether it was allowed and the
 * time elapsed since {@link #markStart()}.
 */
public class AdRequestTracker implements OnResultCallback<String> {

    public class RequestResult {
        public final boolean allowed;
        public final long elapsedMillis;

        public RequestResult(boolean allowed, long elapsedMillis) {
            this.allowed = allowed;
            this.elapsedMillis = elapsedMillis;
        }
    }

    /**
     * Static and shared by every instance; filled once with two entries when the class loads.
     */
    public static final Set<String> IGNORED_KEYS = new ArraySet<>();

    static {
        IGNORED_KEYS.add(AdKeys.key);
        IGNORED_KEYS.add("");
    }

    public final OnResultCallback<String> stringSink;
    public final OnResultCallback<RequestResult> resultSink;
    public final Set<String> blockedKeys;
    /**
     * Stays 0 until markStart runs, so an earlier onResult yields the whole elapsedRealtime value.
     */
    public long startTime;

    public static void report(RequestResult result) {
        EventBus.post(new AdConfigRequestFinished(result.allowed, result.elapsedMillis));
    }

    public AdRequestTracker(OnResultCallback<String> stringSink,
                            OnResultCallback<RequestResult> resultSink,
                            Set<String> blockedIds) {
        this.stringSink = stringSink;
        this.resultSink = resultSink;
        this.blockedKeys = blockedIds;
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResult(String value) {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the difference.
        long elapsedMillis = SystemClock.elapsedRealtime() - startTime;
        // For example, with blockedKeys {"a"}, onResult("a") gives allowed false and onResult("b")
        // gives true.
        boolean allowed = !blockedKeys.contains(value);

        // The result sink is called before the wrapped string sink receives the same value.
        resultSink.onResult(new RequestResult(allowed, elapsedMillis));
        stringSink.onResult(value);
    }
}
