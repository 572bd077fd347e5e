/*
 * Sends log events through a GoogleApi client bound to ClearcutConstants.API. Each event becomes a
 * LogEventOperation that is submitted and returned to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import android.provider.Settings;
import androidx.core.util.Preconditions;
import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.Status;

/**
 * Clearcut API client that sends log events.
 */
public final class ClearcutApiClient extends GoogleApi<Object> implements ClearcutApi {

    public ClearcutApiClient(Context context) {
        super(context, ClearcutConstants.API, null, createSettings());
    }

    // settings with a default exception mapper, bound to the main looper
    private static Settings createSettings() {
        // The mapper is built just above, so this check always passes.
        DefaultExceptionMapper mapper = new DefaultExceptionMapper();
        Preconditions.checkNotNull(mapper, "StatusExceptionMapper must not be null.");
        // Results are delivered on the main looper.
        return new Settings(mapper, null, Looper.getMainLooper());
    }

    public final PendingResult<Status> logEvent(zze logEvent) {
        LogEventOperation call = new LogEventOperation(logEvent, g);
        // The operation is handed to a with code 2 and is itself the PendingResult, so the caller
        // observes the object that was submitted.
        a(2, call);
        return call;
    }
}
