package unnamed;

import android.app.Application;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the start of the process: each mark keeps the milliseconds since the trace was made; it is
 * also the app's timer handler (AppServices.getHandler), where the startup screens time themselves.
 */
public class StartupTrace extends NetworkHandler {
    public final Application application;
    public final long startTime = SystemClock.elapsedRealtime();
    public final Map<String, Long> marks = new LinkedHashMap<>();

    public StartupTrace(Application application) {
        this.application = application;
    }

    public synchronized void mark(String name) {
        // The first mark of a name is kept; later ones do not move it.
        if (!marks.containsKey(name)) {
            marks.put(name, SystemClock.elapsedRealtime() - startTime);
        }
    }
}
